// Stand-in server: codes, registration, the other log-ins, server modes, profile and settings.
package com.garrania.backend;

class AccountHandlers {
	private final Backend backend;

	AccountHandlers(Backend backend) {
		this.backend = backend;
	}

	void register() {
	}
}
