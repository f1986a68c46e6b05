/*
 * Serializable to-do alarm whose annotated fields ORMLite maps to table columns, with the id
 * generated by the database. The keywords list and the nested KeywordBean carry tag details that
 * this class does not persist.
 */
package com.garrania.entity;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.ArrayList;

public class DoTodoAlarm implements Serializable {
    /**
     * A fixed serial version, so serialized forms stay readable across builds while the field
     * layout stays compatible.
     */
    private static final long serialVersionUID = -66832636699390064L;

    @DatabaseField(generatedId = true)
    public int id;

    @DatabaseField
    public long event_id;

    @DatabaseField
    public String msubject;

    @DatabaseField
    public int formdocid;

    @DatabaseField
    public String message_body;

    @DatabaseField
    public String alert_date;

    @DatabaseField
    public String start_date;

    @DatabaseField
    public int sec_taken;

    @DatabaseField
    public String due_date;

    @DatabaseField
    public int wfstateseq;

    @DatabaseField
    public String tagcaption;

    @DatabaseField
    public int UserIntField5; // keywardtag type

    public ArrayList<KeywordBean> keywords;

    public class KeywordBean implements Serializable {
        public int tagdoctypeid;
        public String tagcaption;
        public int keywordtagid;
        public String wfcolor;
        public int wfformdocid;
        public String groupid;
    }
}
