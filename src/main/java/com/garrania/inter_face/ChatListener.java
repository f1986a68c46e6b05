package com.garrania.inter_face;

import com.garrania.myaddress.SendEntity;

/**
 * A chat screen that other screens ask to reload its messages, after a picture is sent, or to
 * send a location.
 */
public interface ChatListener {
	void flushChat();

	void flushChatImg();

	void flushChatMap(SendEntity sendEntity);
}
