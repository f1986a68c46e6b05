/*
 * Response shape for matter lists: status fields, an item count, an optional keyword and a list of
 * Matter items. Matter mixes server fields (document id, subject, members, keywords, dates, last
 * forum note) with client layout and state fields such as item sizes, input text and a
 * MatterStatus that starts at OLD. Every nested class implements Serializable.
 */
package com.garrania.matter.bean;

import com.garrania.collect.bean.CollectResult;
import com.garrania.work.bean.Member;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * status:0（成功），1（失败）
 * */
public class MatterResponse {
    public int status;
    public boolean isSuccess;
    public String message;
    public int error;

    /**
     * Client lifecycle marker for a Matter; Matter.matterStatus starts at OLD.
     */
    public enum MatterStatus {
        OLD, NEW, SAVED
    }

    public int itemCount;

    public KeywordBean2 keyword;// 返回值也是keywork但是结构跟tag一样

    /**
     * Same shape as a tag. keywordtagid and groupid are ints here, whereas Matter holds
     * keywordtagid as a String.
     */
    public static class KeywordBean2 implements Serializable {
        public int groupid;
        public String keywordcaption;
        public String wfcolor;
        public int keywordtagid;
        /**
         *  0-normal,1-archive, 2-指定到某个组，只是为了tag与group的关联 ，但不能在applist中显示.
         * */
        public int isactive;
        public int antuoruserid;
        public String project_id;
        public int tagtypeid;
    }

    /**
     * item,源文档
     * */
    public ArrayList<Matter> items;

    public static class Matter implements Serializable{

        public String wfcolor;//编辑关键字的颜色（只有edit=1时可用）
        public Member me;//myActive

        /**
         * 文档
         */
        public int formdocid;
        public String userIcon;
        public String userName;
        public ArrayList<String> urls;

        public String msubject;
        public String message_body;
        public String date_created;
        public String last_save_date;
        public int readCount;
        public int commentCount;
        public int bubbleText;

        public int isadmin;//当前源文档对（其发布者）的权限,非管理员=0，管理员=1
        public int icompleted;//每个匹配工人是否完成，未完成=0，完成=1
        /**
         * By the ranges above, a value of 75 falls in 51-100 and reads as in progress.
         */
        public int completed; //源文档状态 todo=0,in progress=1,done=2,archive=3.(1-50:todo,51-100:inprogress,101-150:done,151-200:archive)

        public ArrayList<Member> members;
        public ArrayList<Member> absentMembers;
        public Wfforumnote last_wfforumnote;
        public ArrayList<Member> tagMembers;//标签用户

        public ArrayList<KeywordBean> keywords;
        public int appid;
        public int tagId;


        //个人
        public String keywordcaption;
        /**
         * A String here, while the same id is an int in KeywordBean and KeywordBean2, so callers
         * that compare ids must convert one side.
         */
        public String keywordtagid;
        public String due_date;
        public String last_comment_date;
        public boolean favouriteCheck;//是否被加入收藏

        public String event_groupid;
        public String event_keywordcaption;
        public String event_keywordtagid;

        ///////////////////////////////////////////////////////////////////////////////////////////////
        /////////waterfall
        public CollectResult.Item collections;
        public String inputStr;//UI模块使用
        /**
         * Layout sizes that stay at zero until the UI fills them.
         */
        public int itemHeightL;
        public int itemHeight;
        public int itemHeight2;
        public int itemWidth;//UI模块使用
        public int itemWidth2;//UI模块使用
        public int itemWidthL;
        public boolean is_iframe;
        public int workerid;

        public ArrayList<MyDform> dforms;



        ///////////////////////////////////////////////////////////////////////////////////////////////
        //////////////拖拽

        public String groupName;

        public String groupid;

        public boolean muteStatus;
        /**
         * A new Matter starts as OLD with isNew false. Nothing here keeps the two fields in step,
         * so code that marks a matter new must set both.
         */
        public MatterStatus matterStatus = MatterStatus.OLD;
        public boolean isNew =false;

        public String stores_logo_url;
        public String project_logo_url;
        public String stores_id;
        public String stores_name;
        public String project_id;
        public String project_name;

        public int wfstateseq;
        public String start_date;

    }


    /**
     * Last comment on a document, linked by formdocid.
     */
    public static class Wfforumnote implements Serializable {
        public int id;
        public String userid;
        public String username;
        public String userIcon;
        public int formdocid;
        public String message;
        public String dateTime;
        public String viewUserName;
    }

    /**
     * Form attached to a document; its ids are strings, unlike the int formdocid on Matter.
     */
    public static class MyDform implements Serializable {
        public String wfformdocid;
        public String keywordtagid;
        public String dform_id;
        public String dform_name;
    }

    /**
     * Tag attached to a document; wfformdocid links it back to that document.
     */
    public static class KeywordBean implements Serializable {
        public int keywordtagid;
        public String tagcaption;
        public String wfcolor;
        public int tagdoctypeid;
        public int wfformdocid;
    }

}
