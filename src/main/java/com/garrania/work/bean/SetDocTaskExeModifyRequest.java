/*
 * Modify request where addMembers holds ExeMember records and deleteMembers holds plain String
 * ids; every scalar field, wfstateseq and sec_taken included, is a String.
 */
package com.garrania.work.bean;

import java.util.ArrayList;

public class SetDocTaskExeModifyRequest {
    public String docId;
    public String wfstateseq;
    public String sendtype;
    public String start_date;
    public String due_date;
    public String alert_date;
    public String message_body;
    public ArrayList<ExeMember> addMembers;
    public ArrayList<String> deleteMembers;
    public String sec_taken;
    public String UserIntField2;
    public String UserIntField5;

}
