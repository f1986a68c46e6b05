/*
 * Holds a user's id, name, status message, icon, bubble text and last chat time, all strings, set
 * together by the constructor and changed through setters.
 */
package com.garrania.model;

public class Buddy {
	private String userId;
	private String name;
	private String statusMsg;
	private String icon;
	private String bubbleText;
    private String lastChatTime;

	public String getName() {
		return name;
	}

    public String getLastChatTime() {
        return lastChatTime;
    }

    public void setLastChatTime(String lastChatTime) {
        this.lastChatTime = lastChatTime;
    }

    public void setName(String name) {
		this.name = name;
	}

	public String getStatusMsg() {
		return statusMsg;
	}

	public void setStatusMsg(String statusMsg) {
		this.statusMsg = statusMsg;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}


	public String getBubbleText() {
		return bubbleText;
	}

	public void setBubbleText(String bubbleText) {
		this.bubbleText = bubbleText;
	}

	public Buddy(String userId, String name, String statusMsg, String icon,
			String bubbleText, String lastChatTime) {
		super();
		this.userId = userId;
		this.name = name;
		this.statusMsg = statusMsg;
		this.icon = icon;
		this.bubbleText = bubbleText;
        this.lastChatTime = lastChatTime;
	}

	/**
	 * Splits a name at its first slash: Resource takes the text after the slash when at least one
	 * character follows it, otherwise the whole name, so a/b gives b while a/ stays a/.
	 */
	class Location {
		final String Name, StatusMsg, Resource;
		final int State;

		Location(String name, String statusMsg, int state ) {
			Name = name;
			StatusMsg = statusMsg;
			State = state;

			// A null name throws NullPointerException here.
			int sep = name.indexOf('/');
			if (sep != -1 && sep + 2 <= name.length()) {
				// Reassigns only the parameter; Name already holds the full string.
				name = name.substring(sep + 1);
			}
			Resource = name;
		}
	}
}
