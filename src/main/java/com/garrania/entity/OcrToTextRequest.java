/*
 * Carries a docid and a forumnoteid as private strings behind get/set pairs; both are null until
 * set.
 */
package com.garrania.entity;

public class OcrToTextRequest {
    private String docid;
    private String forumnoteid;

    public String getForumnoteid() {
        return forumnoteid;
    }

    public void setForumnoteid(String forumnoteid) {
        this.forumnoteid = forumnoteid;
    }

    public String getDocid() {
        return docid;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }
}
