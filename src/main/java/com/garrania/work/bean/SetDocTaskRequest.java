/*
 * Five String fields (docId, tagid, userid, joinDform and rmk) with no behaviour.
 */
package com.garrania.work.bean;

public class SetDocTaskRequest {
    public String docId;
    public String tagid;
    public String userid;
    public String joinDform;
    public String rmk;

}
