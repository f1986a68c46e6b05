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
	}

	/** A plain page titled after its address. */
	private Object page(Backend.Call call, String path) {
		String name = path.substring(path.lastIndexOf('/') + 1);
		return "<html><head><title>" + name + "</title></head><body><h1>" + name + "</h1></body></html>";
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
}
