// Stand-in server: the web tabs' pages, the store, merchants, shops and addresses.
package com.garrania.backend;

class ShopHandlers {
	private final Backend backend;

	ShopHandlers(Backend backend) {
		this.backend = backend;
	}

	void register() {
	}
}
