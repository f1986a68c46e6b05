// Stand-in server: contacts, friends, friend requests and chat groups.
package com.garrania.backend;

class ContactHandlers {
	private final Backend backend;

	ContactHandlers(Backend backend) {
		this.backend = backend;
	}

	void register() {
	}
}
