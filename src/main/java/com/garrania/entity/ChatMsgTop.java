/*
 * Marks one forum note as pinned or not, with istoporder as a String order value, through getters
 * and setters.
 */
package com.garrania.entity;

public class ChatMsgTop {
    private String forumnoteid;
    private boolean istop;
    private String istoporder;

    public String getIstoporder() {
        return istoporder;
    }

    public void setIstoporder(String istoporder) {
        this.istoporder = istoporder;
    }

    public String getForumnoteid() {
        return forumnoteid;
    }

    public void setForumnoteid(String forumnoteid) {
        this.forumnoteid = forumnoteid;
    }

    /**
     * Reads istop; this getter is named istop() rather than getIstop or isIstop.
     */
    public boolean istop() {
        return istop;
    }

    public void setIstop(boolean istop) {
        this.istop = istop;
    }
}
