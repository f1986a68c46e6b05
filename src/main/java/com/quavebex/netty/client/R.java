package com.quavebex.netty.client;

public final class R {
	private R() {
	}

	public static final class string {
		public static final int app_name = 0x7f1301b7;

		private string() {
		}
	}
}
