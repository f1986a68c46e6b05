package com.garrania.entity;

public class UnreadCountResponse {
	/**
	 * String-typed counters stay null until set, so callers must null-check them and parse them
	 * before doing arithmetic. For example, "3" needs Integer.parseInt to become 3.
	 */
	private String instantMsgs_unseenCount;
	private String newsFeeds_unseenCount ;
	private String lastChatDocs_unreadCount ;
	private String friendRequests_unreadCount ;
	private String task_unseenCount;
	private String finance_unread;
	private String holiday_approve_unread;
	
    private String message ;
    private boolean isSuccess;
    /**
     * Public int counters default to 0 when never assigned, so a missing value reads the same as a
     * real zero.
     */
    public int task_recentCount;
    public int task_draftCount;
    public int task_favoriteCount;
    public int task_unfinishedCount;
    public int task_finishedCount;
    public int task_workerCount;
    public int task_readerCount;
    public int task_senderCount;
    public int task_joinCount;
    public int task_refusedCount;
    public int todo_unseenCount ;

    public int tag_shareCount;

    public int promotionale_unreadCount;
    public int notice_unreadCount;

	/**
	 * A public int with no accessor, like the counters above; it reads 0 unless assigned.
	 */
	public int error;
	
	public String getTask_unseenCount() {
		return task_unseenCount;
	}
	public void setTask_unseenCount(String task_unseenCount) {
		this.task_unseenCount = task_unseenCount;
	}
	public String getInstantMsgs_unseenCount() {
		return instantMsgs_unseenCount;
	}
	public void setInstantMsgs_unseenCount(String instantMsgs_unseenCount) {
		this.instantMsgs_unseenCount = instantMsgs_unseenCount;
	}
	public String getNewsFeeds_unseenCount() {
		return newsFeeds_unseenCount;
	}
	public void setNewsFeeds_unseenCount(String newsFeeds_unseenCount) {
		this.newsFeeds_unseenCount = newsFeeds_unseenCount;
	}
	public String getLastChatDocs_unreadCount() {
		return lastChatDocs_unreadCount;
	}
	public void setLastChatDocs_unreadCount(String lastChatDocs_unreadCount) {
		this.lastChatDocs_unreadCount = lastChatDocs_unreadCount;
	}
	public String getFriendRequests_unreadCount() {
		return friendRequests_unreadCount;
	}
	public void setFriendRequests_unreadCount(String friendRequests_unreadCount) {
		this.friendRequests_unreadCount = friendRequests_unreadCount;
	}
	public String getFinance_unread() {
		return finance_unread;
	}
	public void setFinance_unread(String finance_unread) {
		this.finance_unread = finance_unread;
	}
	public String getHoliday_approve_unread() {
		return holiday_approve_unread;
	}
	public void setHoliday_approve_unread(String holiday_approve_unread) {
		this.holiday_approve_unread = holiday_approve_unread;
	}
	/**
	 * The isSuccess field uses the JavaBeans pair isSuccess() and setSuccess().
	 */
	public boolean isSuccess() {
		return isSuccess;
	}
	public void setSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}

}
