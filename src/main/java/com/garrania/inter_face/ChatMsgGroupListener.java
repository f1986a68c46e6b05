package com.garrania.inter_face;

/**
 * A screen showing a chat group's settings, told to reload them after a change elsewhere.
 */
public interface ChatMsgGroupListener {
	void flushGroupInfo();
}
