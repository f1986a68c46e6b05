/*
 * Holds the reply to a forum comment call as plain getter/setter state: a status string, a
 * message, a success flag, three forum note ids kept as strings, and an Other holder that carries
 * a list of ChatForumInfo records.
 */
package com.garrania.rest;

import com.garrania.chatforum.db.ChatForumInfo;

import java.util.List;

public class CommentResponse {

	private String status;
	private String lastrec_forumnoteid;
	private String lastsend_forumnoteid;
	private String lastforumnoteid;

	private String message;
	private boolean isSuccess;
	private Other other;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getLastrec_forumnoteid() {
		return lastrec_forumnoteid;
	}

	public void setLastrec_forumnoteid(String lastrec_forumnoteid) {
		this.lastrec_forumnoteid = lastrec_forumnoteid;
	}

	public String getLastsend_forumnoteid() {
		return lastsend_forumnoteid;
	}

	public void setLastsend_forumnoteid(String lastsend_forumnoteid) {
		this.lastsend_forumnoteid = lastsend_forumnoteid;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Reading uses getIsSuccess while writing uses setSuccess, so bean tools see a read property
	 * isSuccess and a write property success.
	 */
	public boolean getIsSuccess() {
		return isSuccess;
	}

	public void setSuccess(boolean success) {
		isSuccess = success;
	}

	public Other getOther() {
		return other;
	}

	public void setOther(Other other) {
		this.other = other;
	}

	public String getLastforumnoteid() {
		return lastforumnoteid;
	}

	public void setLastforumnoteid(String lastforumnoteid) {
		this.lastforumnoteid = lastforumnoteid;
	}

	/**
	 * Other is an inner, non-static class, so building one needs an enclosing instance, as in
	 * response.new Other().
	 */
	public class Other{
		private List<ChatForumInfo> chatList;

		public List<ChatForumInfo> getChatList() {
			return chatList;
		}
		public void setChatList(List<ChatForumInfo> chatList) {
			this.chatList = chatList;
		}

	}
}
