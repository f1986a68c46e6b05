// Stand-in server: the web tabs' pages, the store, merchants, shops and addresses.
package com.garrania.backend;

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
	}

	/** A plain page titled after its address. */
	private Object page(Backend.Call call, String path) {
		String name = path.substring(path.lastIndexOf('/') + 1);
		return "<html><head><title>" + name + "</title></head><body><h1>" + name + "</h1></body></html>";
	}
}
