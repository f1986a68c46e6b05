/*
 * Describes a repost of comments: a list of forum note ids together with a document id, a single
 * forumnoteid and a c_forumnoteid, each stored as given through getter/setter pairs.
 */
package com.garrania.entity;

import java.util.List;

public class AddCommentRepostRequest {
    /**
     * The list is kept by reference and stays null when the caller never sets it.
     */
    private List<String> forumnoteids;
    private String docId;
    private String forumnoteid;
    private String c_forumnoteid;

    public List<String> getForumnoteids() {
        return forumnoteids;
    }

    public void setForumnoteids(List<String> forumnoteids) {
        this.forumnoteids = forumnoteids;
    }

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getForumnoteid() {
        return forumnoteid;
    }

    public void setForumnoteid(String forumnoteid) {
        this.forumnoteid = forumnoteid;
    }

    public String getC_forumnoteid() {
        return c_forumnoteid;
    }

    public void setC_forumnoteid(String c_forumnoteid) {
        this.c_forumnoteid = c_forumnoteid;
    }
}
