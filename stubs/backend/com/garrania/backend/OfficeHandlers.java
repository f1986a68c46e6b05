// Stand-in server: clock-in, member cards, elderly services, meetings, health data and reimbursement.
package com.garrania.backend;

class OfficeHandlers {
	private final Backend backend;

	OfficeHandlers(Backend backend) {
		this.backend = backend;
	}

	void register() {
	}
}
