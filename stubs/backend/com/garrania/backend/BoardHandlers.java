// Stand-in server: boards, their pages, readers, tags, playlists and the devices they are pushed to.
package com.garrania.backend;

class BoardHandlers {
	private final Backend backend;

	BoardHandlers(Backend backend) {
		this.backend = backend;
	}

	void register() {
	}
}
