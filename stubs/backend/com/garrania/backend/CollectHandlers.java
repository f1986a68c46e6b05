// Stand-in server: collections, favourites, history, drafts and promotions.
package com.garrania.backend;

class CollectHandlers {
	private final Backend backend;

	CollectHandlers(Backend backend) {
		this.backend = backend;
	}

	void register() {
	}
}
