// Stand-in server: favourites ("favourites": a user's posts, goods and stores), browsing history
// ("history": the posts a user opened, written by NewsHandlers when a post's detail is fetched), and
// collections ("collections" with their elements in "collect_elems"; addCollectElem_binary.php keeps
// the uploaded bytes with storeFile and answers the URL they are served under).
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
		backend.on("/rest_api/addCollectElem_binary.php", this::addElem);
		backend.on("/rest_api/getCollect.php", this::getCollect);
		backend.on("/rest_api/setCollection.php", this::setCollection);
		backend.on("/rest_api/deleteCollectElem.php", this::deleteElems);
		backend.on("/rest_api/setCollectElem.php", this::setElem);
		backend.on("/rest_api/setCollectionElemSort.php", this::sortElems);
		// outreach: an enterprise's pending messages ("unsent_messages"), each send reported back
		backend.on("/statichtml/bjmovie01/hr/Pc/Api/getUnsendemail", this::unsent);
		backend.on("/statichtml/bjmovie01/hr/Pc/Api/getSendmailstatus", this::sendStatus);
		// outreach: a store promotion's e-mail queue ("email_queue"), rows leave it once marked sent
		backend.on("/statichtml/bjmovie01/estores/Home/PosApi18/email_memappid_initia", this::emailQueue);
		backend.on("/statichtml/bjmovie01/estores/Home/PosApi18/email_memappid_set_sent", this::emailSent);
		backend.on("/statichtml/bjmovie01/estores/Home/PosApi24/get_promotion_has_been_sent_list", this::sentList);
		backend.on("/statichtml/bjmovie01/estores/Home/PosApi18/email_memappid_insert", this::emailInsert);
		backend.on("/statichtml/bjmovie01/estores/Home/PosApi18/email_memappid_delete_1", call -> removeQueued(call, "email_queue", "sent_batch", "no such queued e-mail"));
		// a store's members ("store_members") by class ("member_classes"), tag ("member_keywords"),
		// keyword and the card, ticket ("store_cards") or goods ("products") they hold
		// a promotion's WhatsApp queue ("whatsapp_queue") of a store (or project): a row is marked sent
		// when the app hands its text to WhatsApp
		backend.on("/statichtml/bjmovie01/estores/Home/PosApi24/whatsapp_memappid_initia_3", this::whatsappQueue);
		backend.on("/statichtml/bjmovie01/estores/Home/PosApi24/whatsapp_memappid_insert_3", this::whatsappInsert);
		backend.on("/statichtml/bjmovie01/estores/Home/PosApi24/whatsapp_memappid_delete_3", call -> removeQueued(call, "whatsapp_queue", "send_whatsapp_msg", "no such queued message"));
		backend.on("/statichtml/bjmovie01/estores/Home/PosApi24/whatsapp_memappid_set_sent_3", this::whatsappSent);
		backend.on("/statichtml/bjmovie01/estores/Home/PosApi25/app_user_get_promotionid", this::boardPromotion);
		// one member's message: the member, the vouchers it holds ("member_vouchers") and the store's promotions
		backend.on("/statichtml/bjmovie01/estores/Home/PosApi16/member_info", this::memberInfo);
		backend.on("/statichtml/bjmovie01/estores/Home/PosApiVoucher/get_user_voucher_list", this::memberVouchers);
		backend.on("/statichtml/bjmovie01/estores/Home/PosApi16/get_cuxiao_list", this::storePromotions);
		backend.on("/statichtml/bjmovie01/estores/Home/PosApi18/email_get_member_records_30days", call -> records(call, "email_queue"));
		backend.on("/statichtml/bjmovie01/estores/Home/PosApi24/whatsapp_get_member_records_30days_3", call -> records(call, "whatsapp_queue"));
		// in-app promotion: the store's members who use the app ("app_userid"), queued in "app_user_queue";
		// a sent row leaves its text among the app user's notices
		backend.on("/statichtml/bjmovie01/estores/Home/PosApi25/get_stores_app_user_list", this::storeAppUsers);
		backend.on("/statichtml/bjmovie01/estores/Home/PosApi25/app_user_initia", this::appUserQueue);
		backend.on("/statichtml/bjmovie01/estores/Home/PosApi25/app_user_insert", this::appUserInsert);
		backend.on("/statichtml/bjmovie01/estores/Home/PosApi25/app_user_delete", this::appUserDelete);
		backend.on("/statichtml/bjmovie01/estores/Home/PosApi25/app_user_set_sent", this::appUserSent);
		backend.on("/statichtml/bjmovie01/estores/Home/PosApi13/member_cate", this::memberClasses);
		backend.on("/statichtml/bjmovie01/estores/Home/PosApiVoucher/get_keyword_list", this::memberKeywords);
		backend.on("/statichtml/bjmovie01/estores/Home/PosApiVoucher/get_store_card_list", this::storeCards);
		backend.on("/statichtml/bjmovie01/estores/Home/PosApi13/member_listMore", call -> memberList(call, false));
		backend.on("/statichtml/bjmovie01/estores/Home/PosApiVoucher/keyword_memapp_listmore", call -> memberList(call, true));
		// a project's members for its promotions: the elders by ward (category) and the staff by post,
		// each with its relatives ("project_relatives"); the user_ and staff_ lists keep relatives who use the app
		backend.on("/statichtml/bjmovie01/elderly/Api/MemberappApi/get_project_cat_list", call -> projectCategories(call, false));
		backend.on("/statichtml/bjmovie01/elderly/Api/MemberappApi/get_project_cat_user_list", call -> projectCategories(call, true));
		backend.on("/statichtml/bjmovie01/hr/Api/MemberappApi/project_get_post_list", this::projectPosts);
		backend.on("/statichtml/bjmovie01/hr/Api/MemberappApi/staff_get_post_list", this::projectPosts);
		backend.on("/statichtml/bjmovie01/elderly/Api/MemberappApi/get_project_member_list", call -> projectMembers(call, "elders", false));
		backend.on("/statichtml/bjmovie01/elderly/Api/MemberappApi/get_project_member_user_list", call -> projectMembers(call, "elders", true));
		backend.on("/statichtml/bjmovie01/hr/Api/MemberappApi/project_get_member_list", call -> projectMembers(call, "staff", false));
		backend.on("/statichtml/bjmovie01/hr/Api/MemberappApi/staff_get_member_list", call -> projectMembers(call, "staff", true));
	}

	private JsonObject collection(String id) {
		for (JsonElement e : backend.state("collections")) {
			if (e.getAsJsonObject().get("collect_id").getAsString().equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** One uploaded file ("fileToUpload") added to the collection collectId, or to a new one. */
	private Object addElem(Backend.Call call) {
		if (call.user == null) {
			return LoginHandlers.fail("not logged in");
		}
		if (call.file == null || call.file.length == 0) {
			return LoginHandlers.fail("no file");
		}
		String collectId = call.query.containsKey("collectId") && !call.query.get("collectId").isEmpty() && !"null".equals(call.query.get("collectId"))
				? call.query.get("collectId") : null;
		JsonObject c = collectId == null ? null : collection(collectId);
		JsonArray elems = backend.state("collect_elems");
		JsonObject e = new JsonObject();
		synchronized (backend) {
			if (c == null) {
				c = new JsonObject();
				c.addProperty("collect_id", Backend.nextId(backend.state("collections"), "collect_id"));
				c.add("creatoruserid", call.user.get("id_user"));
				c.addProperty("enterdate", NewsHandlers.now());
				backend.state("collections").add(c);
			}
			e.addProperty("id", Backend.nextId(elems, "id"));
			elems.add(e);
		}
		String name = call.fileName == null ? "file" : call.fileName;
		String url = backend.storeFile(name, call.file);
		int sort = 0;
		for (JsonElement o : elems) {
			sort += c.get("collect_id").getAsString().equals(str(o.getAsJsonObject(), "collect_id")) ? 1 : 0;
		}
		e.add("collect_id", c.get("collect_id"));
		e.addProperty("wfemltableid", e.get("id").getAsInt());
		e.addProperty("sortorder", sort);
		e.add("creatoruserid", call.user.get("id_user"));
		e.addProperty("subject", call.query.get("crmk"));
		e.addProperty("wffilename", name);
		e.addProperty("wfextension", name.toLowerCase().endsWith(".mp4") ? "video/mp4" : "image/" + name.substring(name.lastIndexOf('.') + 1).toLowerCase());
		e.addProperty("wfsize", call.file.length);
		e.addProperty("url", url);
		e.addProperty("enterdate", NewsHandlers.now());
		e.addProperty("deleted", 0);
		if (!c.has("wfemltableid")) {
			c.add("wfemltableid", e.get("wfemltableid"));
		}
		JsonObject file = new JsonObject();
		file.add("id", e.get("id"));
		file.add("wffilename", e.get("wffilename"));
		file.add("wfextension", e.get("wfextension"));
		file.add("wfsize", e.get("wfsize"));
		file.addProperty("url", url);
		JsonObject item = new JsonObject();
		item.add("collect_id", c.get("collect_id"));
		JsonArray list = new JsonArray();
		list.add(e);
		item.add("elems", list);
		JsonObject o = LoginHandlers.ok();
		o.addProperty("message", "ok");
		o.add("file", file);
		o.add("wfcollectelem", e);
		o.add("item", item);
		return o;
	}

	private Object getCollect(Backend.Call call) {
		if (call.user == null) {
			return LoginHandlers.fail("not logged in");
		}
		JsonObject c = collection(String.valueOf(call.str("collect_id")));
		if (c == null) {
			return LoginHandlers.fail("no such collection");
		}
		JsonObject item = c.deepCopy();
		JsonArray elems = new JsonArray();
		List<JsonObject> rows = new ArrayList<>();
		for (JsonElement e : backend.state("collect_elems")) {
			if (c.get("collect_id").getAsString().equals(str(e.getAsJsonObject(), "collect_id"))) {
				rows.add(e.getAsJsonObject());
			}
		}
		rows.sort(Comparator.comparing(e -> e.get("sortorder").getAsInt()));
		for (JsonObject e : rows) {
			// an element's serial number, by which the app sends a new order, is its id
			JsonObject row = e.deepCopy();
			row.addProperty("elem_sn", str(e, "id"));
			elems.add(row);
		}
		item.add("elems", elems);
		JsonObject o = LoginHandlers.ok();
		o.add("item", item);
		return o;
	}

	/** Title, remark and cover (wfemltableid) of a collection. */
	private Object setCollection(Backend.Call call) {
		if (call.user == null) {
			return LoginHandlers.fail("not logged in");
		}
		JsonObject c = collection(String.valueOf(call.str("collect_id")));
		if (c == null) {
			return LoginHandlers.fail("no such collection");
		}
		JsonObject item = call.body.has("item") ? call.body.getAsJsonObject("item") : new JsonObject();
		for (String key : new String[]{"col_subject", "col_body", "geoname"}) {
			// the app sends the fields it leaves as they were empty (the cover's callers send "")
			if (item.has(key) && !item.get(key).isJsonNull() && !item.get(key).getAsString().isEmpty()) {
				c.add(key, item.get(key));
			}
		}
		JsonObject o = LoginHandlers.ok();
		if (item.has("wfemltableid") && item.get("wfemltableid").getAsInt() > 0) {
			// status 44: the cover was set (CollectActivity then marks it)
			c.add("wfemltableid", item.get("wfemltableid"));
			o.addProperty("status", 44);
		}
		o.add("item", c);
		return o;
	}

	private Object deleteElems(Backend.Call call) {
		if (call.user == null) {
			return LoginHandlers.fail("not logged in");
		}
		JsonArray ids = call.body.has("elem_ids") && call.body.get("elem_ids").isJsonArray() ? call.body.getAsJsonArray("elem_ids") : new JsonArray();
		if (call.str("wfcollectelem_id") != null) {
			// the full-screen viewer deletes one element by its id
			ids.add(call.body.get("wfcollectelem_id"));
		}
		JsonArray elems = backend.state("collect_elems");
		for (int i = elems.size() - 1; i >= 0; i--) {
			JsonObject e = elems.get(i).getAsJsonObject();
			if (String.valueOf(call.str("collect_id")).equals(str(e, "collect_id")) && ids.contains(e.get("id"))) {
				if (str(e, "url") != null && str(e, "url").contains("/files/")) {
					backend.deleteFile(str(e, "url"));
				}
				elems.remove(i);
			}
		}
		// a deleted cover gives way to the first remaining element
		JsonObject c = collection(String.valueOf(call.str("collect_id")));
		if (c != null && ids.contains(c.get("wfemltableid"))) {
			c.remove("wfemltableid");
			for (JsonElement e : elems) {
				if (c.get("collect_id").getAsString().equals(str(e.getAsJsonObject(), "collect_id")) && !c.has("wfemltableid")) {
					c.add("wfemltableid", e.getAsJsonObject().get("wfemltableid"));
				}
			}
		}
		return LoginHandlers.ok();
	}

	private JsonObject elem(String id) {
		for (JsonElement e : backend.state("collect_elems")) {
			if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static JsonObject status(int status, String message) {
		JsonObject o = status == 0 ? LoginHandlers.ok() : LoginHandlers.fail(message);
		o.addProperty("status", status);
		return o;
	}

	/** An element's remark (item.subject) or video thumbnail time, by its creator only (status 43). */
	private Object setElem(Backend.Call call) {
		if (call.user == null) {
			return LoginHandlers.fail("not logged in");
		}
		JsonObject e = elem(String.valueOf(call.str("wfcollectelem_id")));
		if (e == null) {
			return status(8, "no such collection element");
		}
		if (!call.user.get("id_user").getAsString().equals(str(e, "creatoruserid"))) {
			return status(43, "only the creator may change it");
		}
		JsonObject item = call.body.has("item") ? call.body.getAsJsonObject("item") : new JsonObject();
		for (String key : new String[]{"subject", "thumbTimeIndex"}) {
			if (item.has(key) && !item.get(key).isJsonNull()) {
				e.add(key, item.get(key));
			}
		}
		return status(0, "ok");
	}

	/** The collection's elements put in the order of sn_orders (their serial numbers). */
	private Object sortElems(Backend.Call call) {
		if (call.user == null) {
			return LoginHandlers.fail("not logged in");
		}
		JsonObject c = collection(String.valueOf(call.str("collect_id")));
		if (c == null) {
			return status(8, "no such collection");
		}
		JsonArray order = call.body.has("sn_orders") && call.body.get("sn_orders").isJsonArray() ? call.body.getAsJsonArray("sn_orders") : new JsonArray();
		for (int i = 0; i < order.size(); i++) {
			JsonObject e = elem(order.get(i).getAsString());
			if (e != null && c.get("collect_id").getAsString().equals(str(e, "collect_id"))) {
				e.addProperty("sortorder", i + 1);
			}
		}
		return status(0, "ok");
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

	/** The enterprise pid's messages not yet sent (no result, or a failed one, "6"). */
	private Object unsent(Backend.Call call) {
		if (call.user == null) {
			return LoginHandlers.fail("not logged in");
		}
		JsonArray items = new JsonArray();
		for (JsonElement e : backend.state("unsent_messages")) {
			JsonObject o = e.getAsJsonObject();
			String result = str(o, "sendresulttype");
			if (String.valueOf(call.str("pid")).equals(str(o, "projectid")) && (result == null || "6".equals(result))) {
				items.add(o);
			}
		}
		JsonObject o = LoginHandlers.ok();
		o.add("items", items);
		return o;
	}

	/** One message's send result (1 WhatsApp, 2 SMS, 3 e-mail, 6 failed), kept with who sent it. */
	private Object sendStatus(Backend.Call call) {
		if (call.user == null) {
			return LoginHandlers.fail("not logged in");
		}
		for (JsonElement e : backend.state("unsent_messages")) {
			JsonObject o = e.getAsJsonObject();
			if (str(o, "id").equals(call.str("id"))) {
				o.addProperty("sendresulttype", call.str("sendresulttype"));
				o.addProperty("senduserid", call.str("userid"));
				return LoginHandlers.ok();
			}
		}
		return LoginHandlers.fail("no such message");
	}

	/** The store's queue for one promotion: the rows not yet sent, and the batch they go in. */
	private Object emailQueue(Backend.Call call) {
		JsonObject o = new JsonObject();
		if (call.user == null) {
			o.addProperty("status", -5);
			o.addProperty("msg", "not logged in");
			return o;
		}
		JsonArray rows = new JsonArray();
		for (JsonElement e : backend.state("email_queue")) {
			JsonObject r = e.getAsJsonObject();
			if (str(r, "stores_id").equals(call.str("stores_id")) && str(r, "promotionid").equals(call.str("promotionid")) && str(r, "sent_batch") == null) {
				rows.add(r);
			}
		}
		o.addProperty("status", 1);
		o.addProperty("emailbatchid", "b" + call.str("stores_id") + "-" + call.str("promotionid"));
		o.add("memappid_arr", rows);
		return o;
	}

	/** One queued row marked sent in the given batch. */
	private Object emailSent(Backend.Call call) {
		JsonObject o = new JsonObject();
		for (JsonElement e : backend.state("email_queue")) {
			JsonObject r = e.getAsJsonObject();
			if (call.user != null && str(r, "id").equals(call.str("id"))) {
				r.addProperty("sent_batch", call.str("emailbatchid"));
				r.addProperty("sent_by", call.str("userid"));
				r.addProperty("sentdate", NewsHandlers.now());
				o.addProperty("status", 1);
				o.addProperty("msg", "marked sent");
				return o;
			}
		}
		o.addProperty("status", 0);
		o.addProperty("msg", "no such queued e-mail");
		return o;
	}

	/** A promotion's sent rows, newest first, with who sent each (status 2: none yet). */
	private Object sentList(Backend.Call call) {
		JsonObject o = new JsonObject();
		if (call.user == null) {
			o.addProperty("status", -5);
			o.addProperty("msg", "not logged in");
			return o;
		}
		List<JsonObject> rows = new ArrayList<>();
		for (JsonElement e : backend.state("email_queue")) {
			JsonObject r = e.getAsJsonObject();
			if (str(r, "stores_id").equals(call.str("stores_id")) && str(r, "promotionid").equals(call.str("promotionid")) && str(r, "sent_batch") != null) {
				JsonObject m = new JsonObject();
				m.add("name", r.get("fullname"));
				m.add("fullname", r.get("fullname"));
				m.add("e_mail", r.get("e_mail"));
				m.add("msubject", r.get("msubject"));
				m.add("msg", r.get("emailtext"));
				m.add("sentdate", r.get("sentdate"));
				m.add("enterdate", r.get("enterdate"));
				m.add("senduserid", r.get("sent_by"));
				JsonObject sender = backend.user(str(r, "sent_by"));
				m.add("send_username", sender == null ? null : sender.get("publishedname"));
				rows.add(m);
			}
		}
		rows.sort(Comparator.comparing((JsonObject m) -> String.valueOf(str(m, "sentdate"))).reversed());
		JsonArray list = new JsonArray();
		rows.forEach(list::add);
		o.addProperty("status", rows.isEmpty() ? 2 : 1);
		o.addProperty("msg", rows.isEmpty() ? "nothing sent yet" : "ok");
		o.addProperty("count", rows.size());
		o.addProperty("page", 2);
		o.addProperty("pagenum", 1);
		o.addProperty("promotion_type", "1");
		o.add("list", list);
		return o;
	}

	private static JsonObject posStatus(int status, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("status", status);
		o.addProperty("msg", msg);
		return o;
	}

	private List<JsonObject> storeRows(String key, String storesId) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonElement e : backend.state(key)) {
			if (String.valueOf(storesId).equals(str(e.getAsJsonObject(), "stores_id"))) {
				rows.add(e.getAsJsonObject());
			}
		}
		return rows;
	}

	/** The store's member classes with their counts; class 0 stands for all members. */
	private Object memberClasses(Backend.Call call) {
		if (call.user == null) {
			return posStatus(-5, "not logged in");
		}
		List<JsonObject> members = storeRows("store_members", call.str("stores_id"));
		JsonArray list = new JsonArray();
		JsonObject all = new JsonObject();
		all.addProperty("memclass_id", 0);
		all.addProperty("memclassname", "All members");
		all.addProperty("memclass_count", members.size());
		list.add(all);
		for (JsonObject c : storeRows("member_classes", call.str("stores_id"))) {
			JsonObject l = c.deepCopy();
			l.addProperty("memclass_count", members.stream().filter(m -> str(m, "memclass_id").equals(str(c, "memclass_id"))).count());
			list.add(l);
		}
		JsonObject o = posStatus(1, "ok");
		o.add("list", list);
		return o;
	}

	private Object memberKeywords(Backend.Call call) {
		if (call.user == null) {
			return posStatus(-5, "not logged in");
		}
		List<JsonObject> members = storeRows("store_members", call.str("stores_id"));
		JsonArray list = new JsonArray();
		// the list opens with the members who carry no tag (tag 0), as the app expects
		JsonObject none = new JsonObject();
		none.addProperty("keywordtagid", 0);
		none.addProperty("keywordcaption", "");
		none.addProperty("count", members.stream().filter(m -> m.getAsJsonArray("keywords").size() == 0).count());
		list.add(none);
		for (JsonObject k : storeRows("member_keywords", call.str("stores_id"))) {
			JsonObject t = k.deepCopy();
			t.addProperty("count", members.stream().filter(m -> m.getAsJsonArray("keywords").contains(k.get("keywordtagid"))).count());
			list.add(t);
		}
		JsonObject o = posStatus(1, "ok");
		o.add("list", list);
		return o;
	}

	/** Type 0 the store's shopping cards, 1 its tickets, 2 its goods. */
	private Object storeCards(Backend.Call call) {
		if (call.user == null) {
			return posStatus(-5, "not logged in");
		}
		JsonArray cards = new JsonArray();
		if ("2".equals(call.str("type"))) {
			for (JsonObject g : storeRows("products", call.str("stores_id"))) {
				JsonObject c = new JsonObject();
				c.addProperty("goods_id", g.get("goods_id").getAsInt());
				c.add("goods_name", g.get("goods_name"));
				cards.add(c);
			}
		} else {
			for (JsonObject c : storeRows("store_cards", call.str("stores_id"))) {
				if (str(c, "type").equals(call.str("type"))) {
					cards.add(c);
				}
			}
		}
		JsonObject o = posStatus(1, "ok");
		o.add("card_list", cards);
		return o;
	}

	/** Members of a class (member_listMore) or a tag (keyword_memapp_listmore), by keyword (exact or in part) and held goods. */
	private Object memberList(Backend.Call call, boolean byTag) {
		if (call.user == null) {
			return posStatus(-5, "not logged in");
		}
		String keyword = call.str("keyword") == null ? "" : call.str("keyword").trim().toLowerCase();
		boolean exact = "1".equals(call.str("is_true_search"));
		String goods = call.str("goods_id");
		JsonArray list = new JsonArray();
		for (JsonObject m : storeRows("store_members", call.str("stores_id"))) {
			boolean in = byTag ? "0".equals(call.str("keywordtagid")) ? m.getAsJsonArray("keywords").size() == 0 : m.getAsJsonArray("keywords").contains(call.body.get("keywordtagid"))
					: call.body.get("memclass_id") == null || call.body.get("memclass_id").getAsInt() <= 0 || str(m, "memclass_id").equals(call.str("memclass_id"));
			if (!keyword.isEmpty()) {
				boolean hit = false;
				for (String key : new String[]{"fullname", "e_mail", "mobilenum"}) {
					String v = String.valueOf(str(m, key)).toLowerCase();
					hit |= exact ? v.equals(keyword) : v.contains(keyword);
				}
				in &= hit;
			}
			if (goods != null && !"0".equals(goods)) {
				in &= m.getAsJsonArray("holds").contains(call.body.get("goods_id"));
			}
			if (in) {
				JsonObject r = m.deepCopy();
				int unsent = 0;
				for (JsonElement e : backend.state("email_queue")) {
					JsonObject q = e.getAsJsonObject();
					unsent += str(m, "memappid").equals(str(q, "memappid")) && str(q, "sent_batch") == null ? 1 : 0;
				}
				r.addProperty("email_num", unsent);
				r.remove("keywords");
				list.add(r);
			}
		}
		JsonObject o = list.size() == 0 ? posStatus(0, "no members") : posStatus(1, list.size() + " members");
		o.addProperty("count", list.size());
		o.addProperty("page", 2);
		o.addProperty("pagenum", 1);
		o.addProperty("base_curr", "$");
		o.add("list", list);
		return o;
	}

	/** A member queued for the promotion's mail: a new row of "email_queue" in the given batch. */
	private Object emailInsert(Backend.Call call) {
		if (call.user == null) {
			return posStatus(-5, "not logged in");
		}
		JsonObject m = null;
		for (JsonObject r : storeRows("store_members", call.str("stores_id"))) {
			m = str(r, "memappid").equals(call.str("memappid")) ? r : m;
		}
		JsonObject promo = null;
		for (JsonElement e : backend.state("promotions")) {
			JsonObject p = e.getAsJsonObject();
			promo = str(p, "stores_id").equals(call.str("stores_id")) && str(p, "promotionid").equals(call.str("promotionid")) ? p : promo;
		}
		if (m == null || promo == null) {
			return posStatus(-1, m == null ? "no such member" : "no such promotion");
		}
		JsonObject q = new JsonObject();
		synchronized (backend) {
			q.addProperty("id", Backend.nextId(backend.state("email_queue"), "id"));
			backend.state("email_queue").add(q);
		}
		q.add("stores_id", m.get("stores_id"));
		q.add("promotionid", promo.get("promotionid"));
		q.add("memappid", m.get("memappid"));
		q.add("fullname", m.get("fullname"));
		q.add("e_mail", m.get("e_mail"));
		q.add("msubject", promo.get("promotion_name"));
		q.add("emailtext", promo.get("promotion_name"));
		q.addProperty("enterdate", NewsHandlers.now());
		JsonObject o = q.deepCopy();
		o.addProperty("status", 1);
		o.addProperty("msg", "queued");
		return o;
	}

	/** A queued row not yet sent (no value under sentKey) taken off the queue. */
	private Object removeQueued(Backend.Call call, String queueKey, String sentKey, String notQueued) {
		if (call.user == null) {
			return posStatus(-5, "not logged in");
		}
		JsonArray queue = backend.state(queueKey);
		for (int i = 0; i < queue.size(); i++) {
			JsonObject q = queue.get(i).getAsJsonObject();
			if (str(q, "id").equals(call.str("id")) && str(q, sentKey) == null) {
				queue.remove(i);
				return posStatus(1, "removed");
			}
		}
		return posStatus(0, notQueued);
	}

	private boolean sameQueue(JsonObject q, Backend.Call call) {
		return str(q, "stores_id").equals(call.str("stores_id")) && str(q, "promotionid").equals(call.str("promotionid"))
				&& String.valueOf(str(q, "project_id")).equals(String.valueOf(call.str("project_id")));
	}

	private Object whatsappQueue(Backend.Call call) {
		if (call.user == null) {
			return posStatus(-5, "not logged in");
		}
		JsonArray rows = new JsonArray();
		for (JsonElement e : backend.state("whatsapp_queue")) {
			if (sameQueue(e.getAsJsonObject(), call)) {
				rows.add(e);
			}
		}
		JsonObject o = posStatus(1, "ok");
		o.addProperty("emailbatchid", "w" + call.str("stores_id") + "-" + call.str("project_id") + "-" + call.str("promotionid"));
		o.add("memappid_arr", rows);
		return o;
	}

	/** A store member queued for the promotion's WhatsApp message (the promotion's name is the text). */
	private Object whatsappInsert(Backend.Call call) {
		if (call.user == null) {
			return posStatus(-5, "not logged in");
		}
		JsonObject m = null;
		for (JsonObject r : storeRows("store_members", call.str("stores_id"))) {
			m = str(r, "memappid").equals(call.str("memappid")) ? r : m;
		}
		for (JsonElement e : call.str("project_id") == null ? new JsonArray() : backend.state("project_relatives")) {
			JsonObject r = e.getAsJsonObject();
			if (str(r, "ec_mem_relativeid").equals(call.str("ec_mem_relativeid")) && str(r, "memappid").equals(call.str("memappid"))) {
				m = new JsonObject();
				m.add("memappid", r.get("memappid"));
				m.add("ec_mem_relativeid", r.get("ec_mem_relativeid"));
				m.add("fullname", r.get("relative_name"));
				m.add("mobilenum", r.get("mobile"));
				m.add("e_mail", r.get("emailaddr"));
			}
		}
		JsonObject promo = null;
		for (JsonElement e : backend.state("promotions")) {
			JsonObject p = e.getAsJsonObject();
			promo = str(p, "stores_id").equals(call.str("stores_id")) && str(p, "promotionid").equals(call.str("promotionid")) ? p : promo;
		}
		if (m == null || promo == null) {
			return posStatus(-1, m == null ? "no such member" : "no such promotion");
		}
		JsonObject q = new JsonObject();
		synchronized (backend) {
			q.addProperty("id", Backend.nextId(backend.state("whatsapp_queue"), "id"));
			backend.state("whatsapp_queue").add(q);
		}
		for (String key : new String[]{"stores_id", "project_id", "promotionid"}) {
			q.addProperty(key, call.str(key));
		}
		for (String key : new String[]{"memappid", "fullname", "mobilenum", "e_mail", "ec_mem_relativeid"}) {
			q.add(key, m.get(key));
		}
		q.add("msubject", promo.get("promotion_name"));
		q.add("emailtext", promo.get("promotion_name"));
		JsonObject o = q.deepCopy();
		o.addProperty("status", 1);
		o.addProperty("msg", "queued");
		return o;
	}

	private Object whatsappSent(Backend.Call call) {
		if (call.user == null) {
			return posStatus(-5, "not logged in");
		}
		for (JsonElement e : backend.state("whatsapp_queue")) {
			JsonObject q = e.getAsJsonObject();
			if (str(q, "id").equals(call.str("id"))) {
				q.addProperty("send_whatsapp_msg", "1");
				q.addProperty("sent_by", call.str("userid"));
				q.addProperty("sentdate", NewsHandlers.now());
				return posStatus(1, "sent");
			}
		}
		return posStatus(0, "no such queued message");
	}

	/** The promotion a board (dform_id) of a store or project carries: status 1 with its id, 0 when it has none yet. */
	private Object boardPromotion(Backend.Call call) {
		if (call.user == null) {
			return posStatus(-5, "not logged in");
		}
		for (JsonElement e : backend.state("promotions")) {
			JsonObject p = e.getAsJsonObject();
			if (String.valueOf(call.str("dform_id")).equals(str(p, "dform_id"))
					&& (str(p, "stores_id").equals(call.str("stores_id")) || String.valueOf(str(p, "project_id")).equals(call.str("project_id")))) {
				JsonObject o = posStatus(1, "ok");
				o.addProperty("promotionid", p.get("promotionid").getAsInt());
				return o;
			}
		}
		JsonObject o = posStatus(0, "no promotion for this board yet");
		o.addProperty("promotionid", 0);
		return o;
	}

	private Object memberInfo(Backend.Call call) {
		if (call.user == null) {
			return posStatus(-5, "not logged in");
		}
		for (JsonObject m : storeRows("store_members", call.str("stores_id"))) {
			if (str(m, "memappid").equals(call.str("memappid"))) {
				JsonObject info = m.deepCopy();
				info.addProperty("memapp_sn", "M" + str(m, "memappid"));
				JsonObject o = posStatus(1, "ok");
				o.add("list", info);
				return o;
			}
		}
		return posStatus(-1, "no such member");
	}

	/** The member's vouchers of one type (1 to 4). */
	private Object memberVouchers(Backend.Call call) {
		if (call.user == null) {
			return posStatus(-5, "not logged in");
		}
		JsonArray list = new JsonArray();
		for (JsonObject v : storeRows("member_vouchers", call.str("stores_id"))) {
			if (str(v, "memappid").equals(call.str("memappid")) && str(v, "voucher_type").equals(call.str("voucher_type"))) {
				list.add(v);
			}
		}
		JsonObject o = posStatus(1, "ok");
		o.add("voucher_list", list);
		return o;
	}

	private Object storePromotions(Backend.Call call) {
		if (call.user == null) {
			return posStatus(-5, "not logged in");
		}
		JsonArray list = new JsonArray();
		for (JsonObject p : storeRows("promotions", call.str("stores_id"))) {
			list.add(p);
		}
		JsonObject o = posStatus(1, "ok");
		o.add("list", list);
		return o;
	}

	/** A member's e-mail or WhatsApp messages of the store (queued and sent), newest first. */
	private Object records(Backend.Call call, String key) {
		if (call.user == null) {
			return posStatus(-5, "not logged in");
		}
		JsonArray list = new JsonArray();
		for (JsonElement e : backend.state(key)) {
			JsonObject q = e.getAsJsonObject();
			if (str(q, "stores_id").equals(call.str("stores_id")) && str(q, "memappid").equals(call.str("memappid"))) {
				JsonObject r = new JsonObject();
				r.add("msubject", q.get("msubject"));
				r.add("msg", q.get("emailtext"));
				r.add("fullname", q.get("fullname"));
				r.add("e_mail", q.get("e_mail"));
				r.add("mobilenum", q.get("mobilenum"));
				r.add("sentdate", q.get("sentdate"));
				r.add("enterdate", q.has("sentdate") ? q.get("sentdate") : null);
				list.add(r);
			}
		}
		JsonObject o = posStatus(list.size() > 0 ? 1 : 2, "ok");
		o.addProperty("count", list.size());
		o.add("list", list);
		return o;
	}

	private Object storeAppUsers(Backend.Call call) {
		if (call.user == null) {
			return posStatus(-5, "not logged in");
		}
		JsonArray list = new JsonArray();
		for (JsonObject m : storeRows("store_members", call.str("stores_id"))) {
			if (m.has("app_userid")) {
				JsonObject r = new JsonObject();
				r.add("ec_mem_relativeid", m.get("memappid"));
				r.addProperty("memappid", str(m, "memappid"));
				r.add("relative_name", m.get("fullname"));
				r.add("userid", m.get("app_userid"));
				r.add("mobile", m.get("mobilenum"));
				r.addProperty("mobilecode", "852");
				r.add("emailaddr", m.get("e_mail"));
				list.add(r);
			}
		}
		JsonObject o = posStatus(1, "ok");
		o.addProperty("count", list.size());
		o.add("list", list);
		return o;
	}

	private Object appUserQueue(Backend.Call call) {
		if (call.user == null) {
			return posStatus(-5, "not logged in");
		}
		JsonArray rows = new JsonArray();
		for (JsonElement e : backend.state("app_user_queue")) {
			if (sameQueue(e.getAsJsonObject(), call) && !e.getAsJsonObject().has("sentdate")) {
				rows.add(e);
			}
		}
		JsonObject o = posStatus(1, "ok");
		o.addProperty("emailbatchid", "a" + call.str("stores_id") + "-" + call.str("project_id") + "-" + call.str("promotionid"));
		o.add("memappid_arr", rows);
		return o;
	}

	private Object appUserInsert(Backend.Call call) {
		if (call.user == null) {
			return posStatus(-5, "not logged in");
		}
		JsonObject promo = null;
		for (JsonElement e : backend.state("promotions")) {
			JsonObject p = e.getAsJsonObject();
			promo = str(p, "stores_id").equals(call.str("stores_id")) && str(p, "promotionid").equals(call.str("promotionid")) ? p : promo;
		}
		if (promo == null || backend.user(call.str("memapp_userid")) == null) {
			return posStatus(-1, promo == null ? "no such promotion" : "not an app user");
		}
		JsonObject q = new JsonObject();
		synchronized (backend) {
			q.addProperty("id", Backend.nextId(backend.state("app_user_queue"), "id"));
			backend.state("app_user_queue").add(q);
		}
		for (String key : new String[]{"stores_id", "project_id", "promotionid", "memappid", "ec_mem_relativeid", "memapp_userid", "relative_name", "mobile", "mobilecode"}) {
			q.add(key, call.body.get(key));
		}
		q.add("fullname", call.body.get("relative_name"));
		q.add("msubject", promo.get("promotion_name"));
		JsonObject o = q.deepCopy();
		o.addProperty("status", 1);
		o.addProperty("msg", "queued");
		return o;
	}

	private Object appUserDelete(Backend.Call call) {
		if (call.user == null) {
			return posStatus(-5, "not logged in");
		}
		JsonArray queue = backend.state("app_user_queue");
		for (int i = 0; i < queue.size(); i++) {
			if (str(queue.get(i).getAsJsonObject(), "id").equals(call.str("id")) && !queue.get(i).getAsJsonObject().has("sentdate")) {
				queue.remove(i);
				return posStatus(1, "removed");
			}
		}
		return posStatus(0, "no such queued user");
	}

	/** The chosen rows sent: each app user gets the promotion among its notices. */
	private Object appUserSent(Backend.Call call) {
		if (call.user == null) {
			return posStatus(-5, "not logged in");
		}
		JsonArray ids = call.body.has("memapp_arr") && call.body.get("memapp_arr").isJsonArray() ? call.body.getAsJsonArray("memapp_arr") : new JsonArray();
		int sent = 0;
		for (JsonElement id : ids) {
			for (JsonElement e : backend.state("app_user_queue")) {
				JsonObject q = e.getAsJsonObject();
				if (str(q, "id").equals(str(id.getAsJsonObject(), "id")) && !q.has("sentdate")) {
					q.addProperty("sentdate", NewsHandlers.now());
					new NewsHandlers(backend).notify(str(q, "memapp_userid"), call.user, 13, str(q, "msubject"), str(q, "promotionid"), "7");
					sent++;
				}
			}
		}
		return sent > 0 ? posStatus(1, sent + " sent") : posStatus(0, "nothing to send");
	}

	/** A project's wards with the number of its elders (with a relative who uses the app, for the user list). */
	private Object projectCategories(Backend.Call call, boolean appUsers) {
		if (call.user == null) {
			return posStatus(-5, "not logged in");
		}
		JsonArray cats = new JsonArray();
		for (JsonObject m : projectRows("elders", call.str("pid"), appUsers)) {
			JsonObject c = null;
			for (JsonElement e : cats) {
				c = str(e.getAsJsonObject(), "category_id").equals(str(m, "category_id")) ? e.getAsJsonObject() : c;
			}
			if (c == null) {
				c = new JsonObject();
				c.add("category_id", m.get("category_id"));
				c.add("cat_name", m.get("cat_name"));
				c.add("postname", m.get("cat_name"));
				c.addProperty("count", 0);
				cats.add(c);
			}
			c.addProperty("count", c.get("count").getAsInt() + 1);
		}
		JsonObject o = new JsonObject();
		o.addProperty("isSuccess", cats.size() > 0);
		o.add("cat_list", cats);
		return o;
	}

	/** A project's staff posts, as one department. */
	private Object projectPosts(Backend.Call call) {
		if (call.user == null) {
			return posStatus(-5, "not logged in");
		}
		JsonArray posts = new JsonArray();
		for (JsonObject m : projectRows("staff", call.str("pid"), false)) {
			boolean seen = false;
			for (JsonElement e : posts) {
				seen |= str(e.getAsJsonObject(), "ppost_id").equals(str(m, "post_id"));
			}
			if (!seen) {
				JsonObject p = new JsonObject();
				p.add("ppost_id", m.get("post_id"));
				p.add("postname", m.get("post_name"));
				p.addProperty("category_id", "0");
				posts.add(p);
			}
		}
		JsonObject dept = new JsonObject();
		dept.addProperty("pdept_id", call.str("pid"));
		dept.addProperty("dept_name", "Staff");
		dept.add("postlist", posts);
		JsonArray list = new JsonArray();
		if (posts.size() > 0) {
			list.add(dept);
		}
		JsonObject o = new JsonObject();
		o.addProperty("isSuccess", posts.size() > 0);
		o.add("post_list", list);
		return o;
	}

	/** A project's elders ("project_id") or staff ("pid"), each with its relatives; appUsers keeps relatives who use the app. */
	private List<JsonObject> projectRows(String key, String projectId, boolean appUsers) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonElement e : backend.state(key)) {
			JsonObject m = e.getAsJsonObject().deepCopy();
			if (String.valueOf(projectId).equals(str(m, "elders".equals(key) ? "project_id" : "pid"))) {
				JsonArray relatives = new JsonArray();
				for (JsonElement r : backend.state("project_relatives")) {
					if (str(r.getAsJsonObject(), "memappid").equals(str(m, "memappid")) && (!appUsers || r.getAsJsonObject().get("userid").getAsInt() > 0)) {
						relatives.add(r.deepCopy());
					}
				}
				m.add("relative_list", relatives);
				if (!appUsers || relatives.size() > 0) {
					rows.add(m);
				}
			}
		}
		return rows;
	}

	/** The members of a ward (category_id) or a post (ppost_id), found by name, relative or phone when a keyword is given. */
	private Object projectMembers(Backend.Call call, String key, boolean appUsers) {
		if (call.user == null) {
			return posStatus(-5, "not logged in");
		}
		String keyword = call.str("keyword") == null ? "" : call.str("keyword").trim().toLowerCase();
		JsonArray list = new JsonArray();
		for (JsonObject m : projectRows(key, call.str("pid"), appUsers)) {
			boolean in = "elders".equals(key) ? str(m, "category_id").equals(call.str("category_id")) : str(m, "post_id").equals(call.str("ppost_id"));
			boolean hit = keyword.isEmpty() || String.valueOf(str(m, "fullname")).toLowerCase().contains(keyword);
			for (JsonElement r : m.getAsJsonArray("relative_list")) {
				hit |= (str(r.getAsJsonObject(), "relative_name") + " " + str(r.getAsJsonObject(), "mobile")).toLowerCase().contains(keyword);
			}
			if (in && hit) {
				list.add(m);
			}
		}
		JsonObject o = new JsonObject();
		o.addProperty("isSuccess", list.size() > 0);
		o.addProperty("count", list.size());
		o.addProperty("page", 2);
		o.addProperty("pagenum", 1);
		o.add("member_list", list);
		return o;
	}
}
