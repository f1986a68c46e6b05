/*
 * Request wrapper that carries a list of ChatDelete entries, each a set of string fields read and
 * written through plain accessors. Nothing here validates or fills the entries, so callers must
 * set every field the request needs; unset fields stay null.
 */
package com.garrania.entity;

import java.util.List;

public class ForumnoteActionRequest {
    /**
     * Null until setItems is called. The getter returns the stored list itself, so changes made
     * through it alter this request.
     */
    private List<ChatDelete> items;

    public List<ChatDelete> getItems() {
        return items;
    }

    public void setItems(List<ChatDelete> items) {
        this.items = items;
    }

    /**
     * One entry of the request. Every field, including the date-like ones, is a string, so the
     * caller decides the date format.
     */
    public static class ChatDelete{
        private String wfformdocid;
        private String forumnoteid;
        private String appenterdate;
        private String actiontype;
        private String wfcollectid;
        private String trandate;

        public String getWfformdocid() {
            return wfformdocid;
        }

        public void setWfformdocid(String wfformdocid) {
            this.wfformdocid = wfformdocid;
        }

        public String getForumnoteid() {
            return forumnoteid;
        }

        public void setForumnoteid(String forumnoteid) {
            this.forumnoteid = forumnoteid;
        }

        public String getAppenterdate() {
            return appenterdate;
        }

        public void setAppenterdate(String appenterdate) {
            this.appenterdate = appenterdate;
        }

        public String getActiontype() {
            return actiontype;
        }

        public void setActiontype(String actiontype) {
            this.actiontype = actiontype;
        }

        public String getWfcollectid() {
            return wfcollectid;
        }

        public void setWfcollectid(String wfcollectid) {
            this.wfcollectid = wfcollectid;
        }

        public String getTrandate() {
            return trandate;
        }

        public void setTrandate(String trandate) {
            this.trandate = trandate;
        }
    }
}
