/*
 * Response to a confirmation step: success flag, message, description, text and icon for the
 * submit and cancel buttons, the next user's name, and submitData.
 */
package com.garrania.model;

public class ConfirmTaskResult {

    public Boolean isSuccess;
    public String message;
    public String description;
    public String submitBtnText;
    public String submitBtnIcon;
    public String cancelBtnText;
    public String cancelBtnIcon;
    public String nextUserName;
    public Entity_msg submitData;

    /**
     * All strings: sender, token, document, app and form type ids, state and action, remark, next
     * state, group, worker and action name, and due date.
     */
    public static class Entity_msg {

        public String senderid;
        public String actiontoken;
        public String formdocid;
        public String appid;
        public String formtypeid;
        public String wfstateseq;
        public String actionid;
        public String submitrmk;
        public String name;
        public String nextstateseq;
        public String nextgroupid;
        public String nextworkerid;
        public String nextactionname;
        public String due_date;
    }

}
