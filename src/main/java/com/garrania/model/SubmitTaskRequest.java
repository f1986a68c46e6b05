/*
 * Fourteen public string fields with no defaults, so any field not assigned stays null. due_date
 * is text here, not a date type.
 */
package com.garrania.model;

public class SubmitTaskRequest {

    public String formdocid;
    public String wfstateseq;
    public String actionid;
    public String actiontoken;
    public String submitrmk;
    public String senderid;
    public String name;
    public String nextgroupid;
    public String nextstateseq;
    public String nextactionname;
    public String due_date;
    public String formtypeid;
    public String appid;
    public String nextworkerid;
}
