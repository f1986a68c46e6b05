// Stand-in server: the web tabs' pages, the store, merchants, shops and addresses.
package com.garrania.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class ShopHandlers {
	private final Backend backend;

	/** The pages the web tabs and web screens load (CommonField's pages and the company's main page). */
	static final String[] PAGES = {
			"/statichtml/bjmovie01/garrania/view/page/index_home_1.html",
			"/statichtml/bjmovie01/moviehelper/Mobile/Index/index.html",
			"/statichtml/bjmovie01/estores/Home/Store/scrolling/stores_id/1121",
			"/statichtml/bjmovie01/estores/Home/Store/pokka_stores_branch",
			"/statichtml/bjmovie01/estores/mall/pokkaCafe/pokka-onsale.html",
			"/statichtml/bjmovie01/publicevent/index.php",
			"/statichtml/bjmovie01/estores/Mstore",
			"/statichtml/bjmovie01/estores/Cart/newcart",
			"/statichtml/bjmovie01/estores/Home/Cart/Cartlist/urltype/newView",
			"/statichtml/bjmovie01/estores/Home/Cart/Cartlist.html",
			"/statichtml/bjmovie01/estores/Home/Search",
			"/statichtml/bjmovie01/estores/Home/Store/member",
			"/statichtml/bjmovie01/estores/Member/list/index",
	};

	ShopHandlers(Backend backend) {
		this.backend = backend;
	}

	void register() {
		for (String page : PAGES) {
			backend.on(page, call -> page(call, page));
		}
		backend.on("/rest_api/get_ec_user_cart.php", this::cartTotal);
		String api = "/statichtml/bjmovie01/estores/Home/";
		backend.on(api + "Api/get_product_list", this::productList);
		backend.on(api + "Api/get_stores_product_cartInfo_2", this::storeCart);
		backend.on(api + "Api/get_stores_product_cartInfo", this::storeCart);
		backend.on(api + "Api/get_product_category_52", this::categories);
		backend.on(api + "Api/get_product_list_52", this::productPage);
		backend.on(api + "Cuxiao/stores_cuxiao_imgList", this::promotions);
		backend.on(api + "Api3/check_stores_purchase", this::mayBuy);
		backend.on(api + "Api/appCheckGoodsCartNum", this::checkGoods);
		backend.on(api + "Api/appProductAdd", this::setQty);
		backend.on(api + "Api/check_product_goods_cartInfo", this::goodsInCart);
		backend.on(api + "Api3/get_set_meal_goods_list", this::setMeal);
		backend.on(api + "Api3/check_ssm_goods", this::checkSetMeal);
		backend.on(api + "Api3/set_meal_add_cart", this::setMealToCart);
		backend.on("/rest_api/get_all_region.php", call -> {
			JsonObject o = LoginHandlers.ok();
			o.add("items", backend.state("regions"));
			o.addProperty("itemCount", backend.state("regions").size());
			return o;
		});
		backend.on(api + "Api/get_fjhd_stores_listMore", this::storesNearby);
		backend.on(api + "Api/get_taggroup_list", this::tagGroup);
		backend.on(api + "ApiStore/getVillageStoresInfo", this::villageStore);
		backend.on("/rest_api/get_location.php", this::address);
		// one forum per doc, shared with the task and news parts: a task's or a news post's doc answers from
		// that part's store, any other doc (a merchant post, a group) from the notes
		TaskHandlers tasks = new TaskHandlers(backend);
		NewsHandlers news = new NewsHandlers(backend);
		backend.on("/rest_api/getChatForum.php", call -> tasks.isTask(call.str("docId")) ? tasks.comments(call) : forum(call.str("docId"), "1"));
		backend.on("/rest_api/getChatForumComment.php", call -> news.post(String.valueOf(call.str("docId"))) != null ? news.likers(call)
				: forum(call.str("docId"), call.str("forumnotetypeid")));
		backend.on("/rest_api/addComment.php", call -> news.post(String.valueOf(call.query.containsKey("docId") ? call.query.get("docId")
				: call.str("formdocid"))) != null ? news.addComment(call) : comment(call));
		backend.on("/rest_api/set_std_loc.php", this::saveAddress);
	}

	/** A plain page titled after its address. */
	private Object page(Backend.Call call, String path) {
		String name = path.substring(path.lastIndexOf('/') + 1);
		// the fields the app's Share reads from the page (getDomTitle, getDomSubtitle, getDomUrl, getDomImg)
		String share = "<input type=\"hidden\" id=\"getDomTitle\" value=\"" + name + "\"><input type=\"hidden\" id=\"getDomSubtitle\" value=\"" + name
				+ "\"><input type=\"hidden\" id=\"getDomUrl\" value=\"" + backend.url() + path + "\"><input type=\"hidden\" id=\"getDomImg\" value=\"\">";
		return "<html><head><title>" + name + "</title></head><body><h1>" + name + "</h1>" + share + "</body></html>";
	}

	static String me(Backend.Call call) {
		return call.user.get("id_user").getAsString();
	}

	/** The user's cart lines ("cart": id_user, stores_id, goods_id, goods_name, price, qty). */
	private java.util.List<JsonObject> cart(String idUser) {
		java.util.List<JsonObject> lines = new java.util.ArrayList<>();
		for (JsonElement e : backend.state("cart")) {
			if (idUser.equals(e.getAsJsonObject().get("id_user").getAsString())) {
				lines.add(e.getAsJsonObject());
			}
		}
		return lines;
	}

	/** The cart's count of pieces and its money. */
	private Object cartTotal(Backend.Call call) {
		if (call.user == null) {
			return LoginHandlers.fail("not logged in");
		}
		int qty = 0;
		double money = 0;
		for (JsonObject line : cart(me(call))) {
			qty += line.get("qty").getAsInt();
			money += line.get("qty").getAsInt() * line.get("price").getAsDouble();
		}
		JsonObject item = new JsonObject();
		item.addProperty("qty", String.valueOf(qty));
		item.addProperty("price", String.format(java.util.Locale.ROOT, "%.2f", money));
		item.addProperty("base_curr_id", "1.00");
		JsonArray total = new JsonArray();
		total.add(item);
		JsonObject o = LoginHandlers.ok();
		o.addProperty("itemCount", String.valueOf(qty));
		o.add("total", total);
		return o;
	}

	private JsonObject product(String goodsId) {
		for (JsonElement e : backend.state("products")) {
			if (goodsId.equals(e.getAsJsonObject().get("goods_id").getAsString())) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private JsonObject store(String storesId) {
		for (JsonElement e : backend.state("stores")) {
			if (e.getAsJsonObject().get("stores_id").getAsString().equals(storesId)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private JsonObject line(String idUser, String goodsId) {
		for (JsonObject line : cart(idUser)) {
			if (goodsId.equals(line.get("goods_id").getAsString())) {
				return line;
			}
		}
		return null;
	}

	private int qty(Backend.Call call, String goodsId) {
		JsonObject line = call.user == null ? null : line(me(call), goodsId);
		return line == null ? 0 : line.get("qty").getAsInt();
	}

	/** A store's goods by category, each with the user's count in the cart. */
	private Object productList(Backend.Call call) {
		String storesId = call.str("stores_id");
		JsonObject store = store(storesId);
		JsonArray data = new JsonArray();
		java.util.Map<String, JsonObject> cats = new java.util.LinkedHashMap<>();
		for (JsonElement e : backend.state("products")) {
			JsonObject p = e.getAsJsonObject();
			if (!p.get("stores_id").getAsString().equals(storesId)) {
				continue;
			}
			JsonObject cat = cats.get(p.get("category_id1").getAsString());
			if (cat == null) {
				cat = new JsonObject();
				cat.add("category_id1", p.get("category_id1"));
				cat.add("cat_name", p.get("cat_name"));
				cat.add("list", new JsonArray());
				cats.put(p.get("category_id1").getAsString(), cat);
				data.add(cat);
			}
			cat.getAsJsonArray("list").add(goods(call, p));
		}
		for (JsonObject cat : cats.values()) {
			cat.addProperty("list_count", String.valueOf(cat.getAsJsonArray("list").size()));
		}
		JsonObject o = LoginHandlers.ok();
		o.add("web_title", store == null ? null : store.get("name"));
		o.addProperty("priceSymbol", "\uffe5");
		o.addProperty("urlStoresSearch", backend.url() + "/statichtml/bjmovie01/estores/Home/Search");
		o.addProperty("urlStoresCategory", backend.url() + "/statichtml/bjmovie01/estores/Home/Search");
		o.add("data", data);
		return o;
	}

	/** The goods as a list shows them, with the user's count of it in the cart. */
	private JsonObject goods(Backend.Call call, JsonObject p) {
		JsonObject goods = p.deepCopy();
		goods.remove("rules");
		goods.addProperty("gwc_num", String.valueOf(qty(call, p.get("goods_id").getAsString())));
		goods.addProperty("gwc_flag", "1");
		goods.addProperty("goods_url", backend.url() + "/statichtml/bjmovie01/estores/Home/Store/member?goods_id=" + p.get("goods_id").getAsString());
		return goods;
	}

	/** A store's categories (its goods' category_id1), the asked one current (none: the app takes the first). */
	private Object categories(Backend.Call call) {
		JsonArray data = new JsonArray();
		java.util.Set<String> seen = new java.util.HashSet<>();
		for (JsonElement e : backend.state("products")) {
			JsonObject p = e.getAsJsonObject();
			if (p.get("stores_id").getAsString().equals(call.str("stores_id")) && seen.add(p.get("category_id1").getAsString())) {
				JsonObject cat = new JsonObject();
				cat.add("category_id1", p.get("category_id1"));
				cat.add("cat_name", p.get("cat_name"));
				cat.addProperty("current", p.get("category_id1").getAsString().equals(call.str("category_id1")) ? "1" : "0");
				data.add(cat);
			}
		}
		JsonObject o = LoginHandlers.ok();
		o.add("data", data);
		return o;
	}

	/** A page of a store's goods of the asked category ("0": any). */
	private Object productPage(Backend.Call call) {
		String cat1 = call.str("category_id1"), cat2 = call.str("category_id2");
		int size = Integer.parseInt(call.str("pagesize")), from = (call.body.get("page").getAsInt() - 1) * size, n = 0;
		JsonArray data = new JsonArray();
		for (JsonElement e : backend.state("products")) {
			JsonObject p = e.getAsJsonObject();
			if (p.get("stores_id").getAsString().equals(call.str("stores_id")) && ("0".equals(cat1) || p.get("category_id1").getAsString().equals(cat1))
					&& ("0".equals(cat2) || p.has("category_id2") && p.get("category_id2").getAsString().equals(cat2)) && n++ >= from && data.size() < size) {
				data.add(goods(call, p));
			}
		}
		JsonObject o = LoginHandlers.ok();
		o.addProperty("priceSymbol", "\uffe5");
		o.add("data", data);
		return o;
	}

	/** The user's cart in one store: pieces and money. */
	private Object storeCart(Backend.Call call) {
		if (call.user == null) {
			return LoginHandlers.fail("not logged in");
		}
		int n = 0;
		double money = 0;
		for (JsonObject line : cart(me(call))) {
			if (line.get("stores_id").getAsString().equals(call.str("stores_id"))) {
				n += line.get("qty").getAsInt();
				money += line.get("qty").getAsInt() * line.get("price").getAsDouble();
			}
		}
		JsonObject o = LoginHandlers.ok();
		o.addProperty("cartNumber", String.valueOf(n));
		o.addProperty("cartPrice", String.valueOf(money));
		o.addProperty("priceSymbol", "\uffe5");
		return o;
	}

	/** A store's promotion pictures ("promotions"). */
	private Object promotions(Backend.Call call) {
		JsonArray list = new JsonArray();
		for (JsonElement e : backend.state("promotions")) {
			if (e.getAsJsonObject().get("stores_id").getAsString().equals(call.str("stores_id"))) {
				// the banner's picture as this server serves it (the app appends its size with '&')
				JsonObject p = e.getAsJsonObject().deepCopy();
				if (p.has("promotion_img_url")) {
					p.addProperty("promotion_img_url", picture(p.get("promotion_img_url").getAsString()));
				}
				list.add(p);
			}
		}
		JsonObject o = LoginHandlers.ok();
		o.addProperty("isSuccess", list.size() > 0);
		o.add("list", list);
		return o;
	}

	/** Whether the user may buy in the store: a members-only store sells to its members. */
	private Object mayBuy(Backend.Call call) {
		JsonObject store = store(call.str("stores_id"));
		JsonObject o = new JsonObject();
		boolean member = store != null && (!store.has("members") || store.getAsJsonArray("members").contains(new com.google.gson.JsonPrimitive(call.str("userid"))));
		o.addProperty("status", member ? 1 : 0);
		o.addProperty("msg", member ? "" : "Only members of " + (store == null ? "this store" : store.get("name").getAsString()) + " may buy here.");
		return o;
	}

	/** The goods' stock and the user's count of it in the cart, for the status the app asks about. */
	private Object checkGoods(Backend.Call call) {
		JsonObject p = product(call.str("goods_id"));
		if (call.user == null || p == null) {
			return LoginHandlers.fail(call.user == null ? "not logged in" : "no such goods");
		}
		JsonObject o = LoginHandlers.ok();
		o.addProperty("c_status", call.str("c_status"));
		o.addProperty("goods_qty", qty(call, call.str("goods_id")));
		o.addProperty("gwc_flag", "1");
		JsonObject kucun = new JsonObject();
		kucun.add("stock", p.get("stock"));
		o.add("kucun", kucun);
		// the app shows alert_msg_1 when its count and the cart's differ: said from the cart's count
		int inCart = qty(call, call.str("goods_id"));
		o.addProperty("alert_msg_1", "0".equals(call.str("c_status")) && inCart > 0 ? "Already in the cart"
				: inCart == 0 ? "No longer in the cart" : "The cart now holds " + inCart);
		o.addProperty("alert_msg_5", "Out of stock");
		return o;
	}

	/** Sets the user's count of the goods in the cart; 0 takes the line out. */
	private Object setQty(Backend.Call call) {
		JsonObject p = product(call.str("goods_id"));
		if (call.user == null || p == null) {
			return LoginHandlers.fail(call.user == null ? "not logged in" : "no such goods");
		}
		int n = Integer.parseInt(call.str("goods_qty"));
		synchronized (backend) {
			JsonObject line = line(me(call), call.str("goods_id"));
			if (line == null && n > 0) {
				line = new JsonObject();
				line.addProperty("id_user", me(call));
				line.add("stores_id", p.get("stores_id"));
				line.add("goods_id", p.get("goods_id"));
				line.add("goods_name", p.get("goods_name"));
				line.add("price", p.get("shop_price"));
				backend.state("cart").add(line);
			}
			if (n <= 0) {
				backend.state("cart").remove(line);
			} else {
				line.addProperty("qty", n);
			}
		}
		JsonObject o = LoginHandlers.ok();
		o.addProperty("status2", "0");
		o.addProperty("msg_status", "0");
		o.addProperty("goods_totalPrice", String.valueOf(n * p.get("shop_price").getAsDouble()));
		return o;
	}

	private Object goodsInCart(Backend.Call call) {
		JsonObject o = LoginHandlers.ok();
		o.addProperty("goods_qty", String.valueOf(qty(call, call.str("goods_id"))));
		o.addProperty("gwc_flag", "1");
		return o;
	}

	private String regionName(String regionId) {
		for (JsonElement e : backend.state("regions")) {
			if (e.getAsJsonObject().get("region_id").getAsString().equals(regionId)) {
				return e.getAsJsonObject().get("region_name").getAsString();
			}
		}
		return "";
	}

	private JsonObject findAddress(Backend.Call call, String geolocId) {
		for (JsonElement e : backend.state("addresses")) {
			JsonObject a = e.getAsJsonObject();
			if (a.get("geoloc_id").getAsString().equals(geolocId) && a.get("id_user").getAsString().equals(me(call))) {
				return a;
			}
		}
		return null;
	}

	/** One of the user's addresses ("addresses"), with its region names. */
	private Object address(Backend.Call call) {
		JsonObject a = call.user == null || !call.body.has("geoloc_id") ? null : findAddress(call, call.str("geoloc_id"));
		if (a == null) {
			return LoginHandlers.fail("no such address");
		}
		JsonObject item = a.deepCopy();
		for (String level : new String[]{"country", "province", "city", "district"}) {
			item.addProperty(level + "name", regionName(a.get(level + "_id").getAsString()));
		}
		JsonObject o = LoginHandlers.ok();
		o.add("item", item);
		return o;
	}

	/** Saves an address: the one named by geoloc_id, or a new one. */
	private Object saveAddress(Backend.Call call) {
		if (call.user == null) {
			return LoginHandlers.fail("not logged in");
		}
		JsonObject item = call.body.getAsJsonObject("item");
		JsonObject a;
		synchronized (backend) {
			a = call.str("geoloc_id") == null ? null : findAddress(call, call.str("geoloc_id"));
			if (a == null) {
				a = new JsonObject();
				a.addProperty("geoloc_id", String.valueOf(600 + backend.state("addresses").size() + 1));
				a.addProperty("uuid", java.util.UUID.randomUUID().toString());
				a.addProperty("id_user", me(call));
				backend.state("addresses").add(a);
			}
			for (String key : item.keySet()) {
				a.add(key, item.get(key));
			}
			a.add("xy", call.body.get("xy"));
		}
		JsonObject o = LoginHandlers.ok();
		JsonObject back = new JsonObject();
		back.add("geoloc_id", a.get("geoloc_id"));
		back.add("uuid", a.get("uuid"));
		o.add("item", back);
		return o;
	}

	/** Metres between two points (longitude, latitude). */
	static double metres(double x1, double y1, double x2, double y2) {
		double r = Math.PI / 180, a = Math.sin((y2 - y1) * r / 2), b = Math.sin((x2 - x1) * r / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a * a + Math.cos(y1 * r) * Math.cos(y2 * r) * b * b));
	}

	/** Stores within 5 km of the given place, nearest first, of the asked tag (0: any), a page at a time. */
	private Object storesNearby(Backend.Call call) {
		double x = Double.parseDouble(call.str("xloc")), y = Double.parseDouble(call.str("yloc"));
		int tag = call.body.has("tag_id") ? call.body.get("tag_id").getAsInt() : 0;
		java.util.List<JsonObject> found = new java.util.ArrayList<>();
		for (JsonElement e : backend.state("stores")) {
			JsonObject st = e.getAsJsonObject();
			double d = metres(x, y, st.get("xloc").getAsDouble(), st.get("yloc").getAsDouble());
			if (d <= 5000 && (tag == 0 || st.getAsJsonArray("tags").contains(new com.google.gson.JsonPrimitive(tag)))) {
				JsonObject b = new JsonObject();
				b.add("stores_id", st.get("stores_id"));
				b.add("geo_name", st.get("name"));
				b.add("geoloc_address", st.get("address"));
				b.add("tpl_id", st.get("tpl_id"));
				b.addProperty("stores_logo_url", logo());
				b.addProperty("distance", String.valueOf((int) d));
				b.addProperty("get_distance", (int) d + "m");
				b.addProperty("stores_url", backend.url() + "/statichtml/bjmovie01/estores/Home/Store/member?stores_id=" + st.get("stores_id").getAsString());
				found.add(b);
			}
		}
		found.sort(java.util.Comparator.comparingInt(b -> b.get("distance").getAsInt()));
		int size = call.body.has("pagesize") ? call.body.get("pagesize").getAsInt() : 8;
		int page = call.body.has("page") ? Math.max(1, call.body.get("page").getAsInt()) : 1;
		JsonArray data = new JsonArray();
		for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
			data.add(found.get(i));
		}
		JsonObject o = LoginHandlers.ok();
		o.addProperty("web_title", "Shops nearby");
		o.add("data", data);
		o.addProperty("page", page);
		o.addProperty("pageCount", (found.size() + size - 1) / size);
		return o;
	}

	private Object tagGroup(Backend.Call call) {
		int id = call.body.has("taggroupid") ? call.body.get("taggroupid").getAsInt() : 0;
		for (JsonElement e : backend.state("taggroups")) {
			JsonObject g = e.getAsJsonObject();
			if (g.get("taggroupid").getAsInt() == id) {
				JsonObject o = LoginHandlers.ok();
				o.add("taggroupid", g.get("taggroupid"));
				o.add("taggroup_text", g.get("taggroup_text"));
				o.add("list", g.get("tags"));
				return o;
			}
		}
		return LoginHandlers.fail("no such tag group");
	}

	/** A village store's page data: its name and introduction, and whether the user is its member. */
	private Object villageStore(Backend.Call call) {
		JsonObject st = store(call.str("stores_id"));
		JsonObject o = new JsonObject();
		if (st == null) {
			o.addProperty("status", "0");
			o.addProperty("msg", "no such store");
			return o;
		}
		JsonObject list = new JsonObject();
		list.add("stores_id", st.get("stores_id"));
		list.add("stores_name", st.get("name"));
		list.add("stores_mark", st.get("intro"));
		list.addProperty("is_login", call.user == null ? "0" : "1");
		list.addProperty("member_flag", call.user != null && st.has("members") && st.getAsJsonArray("members").contains(call.user.get("id_user")) ? 1 : 0);
		int goods = 0;
		for (JsonElement e : backend.state("products")) {
			goods += e.getAsJsonObject().get("stores_id").equals(st.get("stores_id")) ? 1 : 0;
		}
		list.addProperty("product_flag", goods);
		o.addProperty("status", "1");
		o.add("list", list);
		return o;
	}

	private String logo;

	private final java.util.Map<String, String> pictures = new java.util.HashMap<>();

	/** A plain picture kept for an image path of the seed (its colour from the path), served with a query string. */
	private synchronized String picture(String path) {
		return pictures.computeIfAbsent(path, p -> backend.storeFile(p.substring(p.lastIndexOf('/') + 1),
				BoardHandlers.picture(64, 24, 0x808080 | (p.hashCode() & 0x7F7F7F))) + "?from=" + p);
	}

	/** The stores' logo: a small plain picture this server keeps and serves. */
	private synchronized String logo() {
		if (logo == null) {
			logo = backend.storeFile("logo.png", java.util.Base64.getDecoder().decode(
					"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="));
		}
		return logo;
	}

	/** A post's forum notes of one type (1 review, 5 like, 6 share) from the notes, newest first. */
	private Object forum(String docId, String type) {
		java.util.List<JsonObject> rows = new java.util.ArrayList<>();
		for (JsonElement e : backend.state("notes")) {
			JsonObject n = e.getAsJsonObject();
			String t = n.has("forumnotetypeid") ? n.get("forumnotetypeid").getAsString() : "1";
			if (n.get("docId").getAsString().equals(docId) && t.equals(type)) {
				rows.add(n);
			}
		}
		rows.sort((a, b) -> b.get("dateTime").getAsString().compareTo(a.get("dateTime").getAsString()));
		JsonArray list = new JsonArray();
		rows.forEach(list::add);
		JsonObject other = new JsonObject();
		other.add("chatList", list);
		JsonObject o = LoginHandlers.ok();
		o.add("other", other);
		o.add("chatList", list);
		return o;
	}

	/** A review of a post: the text comes in the query (addComment.php has no body). */
	private Object comment(Backend.Call call) {
		String text = call.query.get("comment");
		if (call.user == null || text == null || text.trim().isEmpty()) {
			return LoginHandlers.fail(call.user == null ? "not logged in" : "The comment is empty");
		}
		JsonArray notes = backend.state("notes");
		JsonObject n = new JsonObject();
		synchronized (notes) {
			int id = Backend.nextId(notes, "id");
			n.addProperty("id", String.valueOf(id));
			n.addProperty("docId", call.query.get("docId"));
			n.add("userid", call.user.get("id_user"));
			n.add("username", call.user.get("username"));
			n.add("viewUserName", call.user.get("publishedname"));
			n.addProperty("message", text);
			n.addProperty("dateTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
			n.addProperty("forumnotetypeid", "1");
			notes.add(n);
		}
		JsonObject o = LoginHandlers.ok();
		o.addProperty("message", "Comment sent");
		return o;
	}

	/** A set meal: the meal goods and its rules, each with the goods one may choose and their extra price. */
	private Object setMeal(Backend.Call call) {
		JsonObject meal = product(call.str("goods_id"));
		JsonObject o = new JsonObject();
		if (meal == null || !meal.has("rules")) {
			o.addProperty("status", 0);
			o.addProperty("msg", "This goods is no set meal");
			return o;
		}
		JsonObject head = new JsonObject();
		for (String k : new String[]{"goods_id", "goods_itemid", "stores_id", "goods_name", "is_set_meal", "shop_price"}) {
			head.add(k, meal.get(k));
		}
		head.addProperty("promotion_itemid", 0);
		JsonArray list = new JsonArray();
		for (JsonElement r : meal.getAsJsonArray("rules")) {
			JsonObject rule = r.getAsJsonObject().deepCopy();
			JsonArray choices = new JsonArray();
			for (JsonElement i : rule.getAsJsonArray("items")) {
				JsonObject item = i.getAsJsonObject(), g = product(item.get("goods_id").getAsString());
				JsonObject c = new JsonObject();
				c.add("goods_id", g.get("goods_id"));
				c.add("goods_itemid", g.get("goods_itemid"));
				c.add("goods_name", g.get("goods_name"));
				c.addProperty("isstockcount", "0");
				c.addProperty("isuseattributes", 0);
				c.add("shop_price", item.get("extra"));
				c.add("set_meal_rule_itemid", item.get("set_meal_rule_itemid"));
				c.add("isdefault", item.get("isdefault"));
				choices.add(c);
			}
			rule.remove("items");
			rule.add("sm_rule_list", choices);
			rule.addProperty("sm_rule_list_count", choices.size());
			list.add(rule);
		}
		o.addProperty("status", 1);
		o.add("set_meal_goods", head);
		o.add("list", list);
		o.addProperty("BaseCurr", "\uffe5");
		return o;
	}

	/** Whether the chosen goods are in stock for that many meals. */
	private Object checkSetMeal(Backend.Call call) {
		int n = call.body.get("set_meal_num").getAsInt();
		JsonObject o = new JsonObject();
		String short_ = null;
		if (call.body.has("item_arr")) {
			for (JsonElement e : call.body.getAsJsonArray("item_arr")) {
				JsonObject g = product(e.getAsJsonObject().get("goods_id").getAsString());
				if (g != null && g.get("stock").getAsInt() < n * e.getAsJsonObject().get("qty").getAsInt()) {
					short_ = g.get("goods_name").getAsString();
				}
			}
		}
		o.addProperty("status", short_ == null ? 1 : 0);
		o.addProperty("msg", short_ == null ? "" : short_ + " is out of stock");
		return o;
	}

	/** Puts a set meal in the cart: one line of the meal, priced with the extras of the chosen goods. */
	private Object setMealToCart(Backend.Call call) {
		JsonObject meal = product(String.valueOf(call.body.get("set_meal_goods_id").getAsInt()));
		JsonObject o = new JsonObject();
		if (call.user == null || meal == null) {
			o.addProperty("status", 0);
			o.addProperty("msg", call.user == null ? "not logged in" : "no such set meal");
			return o;
		}
		int qty = 0;
		double price = meal.get("shop_price").getAsDouble();
		JsonArray chosen = new JsonArray();
		for (JsonElement e : call.body.getAsJsonArray("data")) {
			JsonObject d = e.getAsJsonObject();
			if (d.get("is_set_meal").getAsInt() == 1) {
				qty = d.get("goods_qty").getAsInt();
				continue;
			}
			chosen.add(d.get("goods_id"));
			for (JsonElement r : meal.getAsJsonArray("rules")) {
				for (JsonElement i : r.getAsJsonObject().getAsJsonArray("items")) {
					if (i.getAsJsonObject().get("set_meal_rule_itemid").getAsInt() == d.get("set_meal_rule_itemid").getAsInt()) {
						price += i.getAsJsonObject().get("extra").getAsDouble();
					}
				}
			}
		}
		JsonObject line = new JsonObject();
		line.addProperty("id_user", me(call));
		line.add("stores_id", meal.get("stores_id"));
		line.add("goods_id", meal.get("goods_id"));
		line.add("goods_name", meal.get("goods_name"));
		line.addProperty("price", String.valueOf(price));
		line.addProperty("qty", qty);
		line.add("chosen", chosen);
		synchronized (backend) {
			backend.state("cart").add(line);
		}
		o.addProperty("status", 1);
		o.addProperty("msg", "");
		return o;
	}
}
