// Stand-in server: the upload and download paths of chat media (pictures, voice, video, files, places).
package com.garrania.backend;

class MediaHandlers {
	private final Backend backend;

	MediaHandlers(Backend backend) {
		this.backend = backend;
	}

	void register() {
	}
}
