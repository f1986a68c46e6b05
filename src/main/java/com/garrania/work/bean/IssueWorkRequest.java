/*
 * Request holder for a new task: forumnoteids and chat_docId, subject and body text, start, due
 * and alert dates as strings, a Member list and numeric state fields. UserIntField2, 3 and 6 are
 * Strings, while UserIntField5 is an int.
 */
package com.garrania.work.bean;

import java.util.ArrayList;

public class IssueWorkRequest {
    public ArrayList<String> forumnoteids;
    public String message_body;
    public int sec_taken;
    public String wfcolor;

    public ArrayList<Member> members;
    public int sendtype;
    public int wfstateseq;

    public String chat_docId;
    public String msubject;
    public String keywordtagid;

    public int UserIntField5;
    public String UserIntField2;
    public String UserIntField6;

    public String start_date;
    public String due_date;
    public String UserIntField3;

    public boolean addSelf = true;//增加自己的选项 ，默认是true
    public String alert_date;
}
