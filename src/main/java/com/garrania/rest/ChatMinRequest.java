/*
 * Request holder for the chat entries of one doc relative to a min or max id. It also carries a
 * search type, a reply note id and a read-update flag.
 */
package com.garrania.rest;

public class ChatMinRequest {

    private String docId;
    private String minId;
    private String search_type;
    /**
     * A boxed Boolean, so it stays null when unset, and unboxing getUpdateRead() into a boolean
     * then throws NullPointerException.
     */
    private Boolean updateRead;
    private String maxId;
    private String re_forumnoteid;

    public String getRe_forumnoteid() {
        return re_forumnoteid;
    }

    public void setRe_forumnoteid(String re_forumnoteid) {
        this.re_forumnoteid = re_forumnoteid;
    }

    public String getSearch_type() {
        return search_type;
    }

    public void setSearch_type(String search_type) {
        this.search_type = search_type;
    }

    public Boolean getUpdateRead() {
        return updateRead;
    }

    public void setUpdateRead(Boolean updateRead) {
        this.updateRead = updateRead;
    }

    public String getMaxId() {
        return maxId;
    }

    public void setMaxId(String maxId) {
        this.maxId = maxId;
    }

    public ChatMinRequest(){

    }

    /**
     * Sets only docId and minId; the other values stay null.
     */
    public ChatMinRequest(String docId, String minId) {
        this.docId = docId;
        this.minId = minId;
    }

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getMinId() {
        return minId;
    }

    public void setMinId(String minId) {
        this.minId = minId;
    }
}
