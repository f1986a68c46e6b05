/*
 * Describes one row of an ORMLite-mapped table: each @DatabaseField field is a column, read and
 * written through plain getters and setters. The class is Serializable with a fixed
 * serialVersionUID, so instances can be serialized and read back while the class stays compatible.
 */
package com.garrania.chatdelete;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class Wfforumnoteuseraction implements Serializable {

    /**
     * Kept fixed so a serialized instance still deserializes after compatible edits to this class;
     * changing it makes older serialized forms unreadable.
     */
    private static final long serialVersionUID = -56832636699132220L;
    @DatabaseField
    private String forumnoteid;
    @DatabaseField
    private String wfcollectid;
    @DatabaseField
    private String userid;
    /**
     * Dates are plain Strings and no format is checked here, so any ordering or parsing depends on
     * how callers write them.
     */
    @DatabaseField
    private String enterdate;
    @DatabaseField
    private String actiontype;

    /**
     * ORMLite lets the database assign this id on insert and writes the generated value back into
     * the object, so a new object's 0 is only a placeholder.
     */
    @DatabaseField(generatedId = true)
    private int useractionid;
    @DatabaseField
    private String sentdate;
    @DatabaseField
    private String wfforumdocid;

    public int getUseractionid() {
        return useractionid;
    }

    public void setUseractionid(int useractionid) {
        this.useractionid = useractionid;
    }

    public String getWfforumdocid() {
        return wfforumdocid;
    }

    public void setWfforumdocid(String wfforumdocid) {
        this.wfforumdocid = wfforumdocid;
    }

    public String getForumnoteid() {
        return forumnoteid;
    }

    public void setForumnoteid(String forumnoteid) {
        this.forumnoteid = forumnoteid;
    }

    public String getWfcollectid() {
        return wfcollectid;
    }

    public void setWfcollectid(String wfcollectid) {
        this.wfcollectid = wfcollectid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getEnterdate() {
        return enterdate;
    }

    public void setEnterdate(String enterdate) {
        this.enterdate = enterdate;
    }

    public String getActiontype() {
        return actiontype;
    }

    public void setActiontype(String actiontype) {
        this.actiontype = actiontype;
    }

    public String getSentdate() {
        return sentdate;
    }

    public void setSentdate(String sentdate) {
        this.sentdate = sentdate;
    }
}
