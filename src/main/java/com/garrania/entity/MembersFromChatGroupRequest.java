/*
 * Carries a docId and a tagid behind get/set pairs, plus project_id and stores_id as public
 * fields; all four stay null until assigned.
 */
package com.garrania.entity;

public class MembersFromChatGroupRequest {
    private String docId;
    private String tagid;
    public String project_id;
    public String stores_id;

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getTagid() {
        return tagid;
    }

    public void setTagid(String tagid) {
        this.tagid = tagid;
    }
}
