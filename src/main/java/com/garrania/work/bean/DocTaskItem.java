/*
 * Serializable record for one task: several Member lists, dates kept as strings, tag, keyword and
 * form data, counters and a favourite flag. toString prints only a small subset of these fields.
 */
package com.garrania.work.bean;

import com.garrania.collect.bean.CollectResult;
import com.garrania.matter.bean.MatterResponse;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Java serialization needs every non-null referenced object, list elements included, to be
 * Serializable; Member and TagFields implement it.
 */
public class DocTaskItem implements Serializable {

    /**
     * absentMembers, ccs, executes, members and tagMembers are separate Member lists, and each
     * stays null until assigned.
     */
    public ArrayList<Member> absentMembers;

    public ArrayList<Member> ccs;
    public String changedate;
    public int bubbleText;
    public CollectResult.Item collections;
    public int commentCount;
    public String date_created;
    public int deleted;
    public String due_date;
    public String start_date;
    public ArrayList<MatterResponse.MyDform> dforms;

    public ArrayList<String> doIds;
    public String end_date;
    public ArrayList<Member> executes;

    public int formdocid;
    public int icompleted;

    public int completed;
    public int readCount;
    public int completedCount = 0;
    public String fav_id;
    public boolean favouriteCheck;
    public int isadmin;// 是否是管理员

    public ArrayList<MatterResponse.KeywordBean> keywords;
    public int keywordtagid;
    public String last_save_date;

    public Member me;
    public ArrayList<Member> members;
    public String message_body;

    public String alert_date;
    public String msubject;

    public int sec_taken;
    public int sendtype;
    public int wfstateseq;
    public String wfcolor;

    public String percentcomplete;
    public String sender_project_name;// 个人项目／团队名称

    public int UserIntField5;
    public int UserIntField9;

    public String UserVarcharField1;
    public String UserDtField1;
    /**
     * UserIntField2 is declared String while UserIntField5, 6 and 9 are int, so these similarly
     * named fields do not share one type.
     */
    public String UserIntField2;
    public int workergroupid;
    public int workerid;
    public String project_name;

    public String userName;
    public String userIcon;
    public String groupName;

    public int itemWidth;
    public int itemWidthL;
    public int itemHeight;
    public int itemHeightL;
    public int itemHeight2;
    public int itemWidth2;
    public int appid;
    public int UserIntField6;
    /**
     * isInvisiable starts true on every new instance, unlike the other booleans here, which
     * default to false.
     */
    public boolean isInvisiable = true;

    public boolean muteStatus;
    public Member creator;
    public ArrayList<String> urls;

    public ArrayList<TagFields> tagFields;
    public ArrayList<Member> tagMembers;

    /**
     * Prints eight fields: the ids, wfstateseq, completed, the favourite flag and id, and
     * sec_taken. Lists and dates never appear in the output, and a null fav_id shows as 'null'.
     */
    @Override
    public String toString() {
        return "DocTaskItem{" +
                "formdocid=" + formdocid +
                ", workerid=" + workerid +
                ", wfstateseq=" + wfstateseq +
                ", completed=" + completed +
                ", workergroupid=" + workergroupid +
                ", favouriteCheck=" + favouriteCheck +
                ", fav_id='" + fav_id + '\'' +
                ", sec_taken=" + sec_taken +
                '}';
    }
}
