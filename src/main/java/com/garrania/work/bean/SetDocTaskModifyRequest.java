/*
 * Modify request that adds Member records and removes members by String id. Unlike in
 * SetDocTaskExeModifyRequest, wfstateseq, UserIntField5 and UserIntField9 are ints here, so they
 * read as 0 when unset.
 */
package com.garrania.work.bean;

import java.util.ArrayList;

public class SetDocTaskModifyRequest {
    public String docId;

    public String UserIntField2;

    public String msubject;
    public String message_body;
    public String keywordtagid;
    public String UserIntField3;
    public int UserIntField5;
    public String UserVarcharField1;
    public String UserDtField1;
    public String wfcolor;

    public String start_date;
    public String due_date;

    public String dform_id;
    public String sec_taken;
    public ArrayList<Member> addMembers;
    public ArrayList<String> deleteMembers;
    public String sendtype;
    public int wfstateseq;
    public int UserIntField9;

}
