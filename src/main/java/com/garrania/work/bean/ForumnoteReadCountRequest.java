/*
 * A private docId, id list and member flag sit behind plain accessors. The boolean uses the
 * isMember getter form, and setForumnoteids keeps the given list reference rather than copying it.
 */
package com.garrania.work.bean;

import java.util.List;

public class ForumnoteReadCountRequest {
    private String docId;
    private List<String> forumnoteids;
    private boolean member;

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public List<String> getForumnoteids() {
        return forumnoteids;
    }

    public void setForumnoteids(List<String> forumnoteids) {
        this.forumnoteids = forumnoteids;
    }


    public boolean isMember() {
        return member;
    }

    public void setMember(boolean member) {
        this.member = member;
    }

}
