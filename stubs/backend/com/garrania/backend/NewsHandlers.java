// Stand-in server: news posts, comments, likes, announcements and system messages.
package com.garrania.backend;

class NewsHandlers {
	private final Backend backend;

	NewsHandlers(Backend backend) {
		this.backend = backend;
	}

	void register() {
	}
}
