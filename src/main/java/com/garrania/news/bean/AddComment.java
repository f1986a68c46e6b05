/*
 * Plain mutable holder of seven string fields, each read and written only through its own getter
 * and setter pair, with no validation, defaults or derived values; every field stays null until
 * its setter is called.
 */
package com.garrania.news.bean;

/**
 * Setters store the reference exactly as given, so a null or empty string passes through unchanged
 * to whatever reads it later.
 */
public class AddComment {
    private String crmk;

    private String c_forumnoteid;

    private String share_docid;

    private String re_forumnoteid;
    /**
     * Each getter and setter name mirrors its field's spelling, underscores included, so renaming
     * a field means renaming its pair as well.
     */
    private String docId;
    private String forumnoteid;
    private String target_userids;

    public String getCrmk() {
        return crmk;
    }

    public void setCrmk(String crmk) {
        this.crmk = crmk;
    }

    public String getC_forumnoteid() {
        return c_forumnoteid;
    }

    public void setC_forumnoteid(String c_forumnoteid) {
        this.c_forumnoteid = c_forumnoteid;
    }

    public String getShare_docid() {
        return share_docid;
    }

    public void setShare_docid(String share_docid) {
        this.share_docid = share_docid;
    }

    public String getRe_forumnoteid() {
        return re_forumnoteid;
    }

    public void setRe_forumnoteid(String re_forumnoteid) {
        this.re_forumnoteid = re_forumnoteid;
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

    public String getTarget_userids() {
        return target_userids;
    }

    public void setTarget_userids(String target_userids) {
        this.target_userids = target_userids;
    }
}
