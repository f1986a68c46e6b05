/*
 * A document to-do list: status fields, a count and a list of Matter rows. Each Matter is a to-do
 * item with subject, colour, dates, integer ids and counters, and two Member lists.
 */
package com.garrania.boardfragment.bean;

import java.util.ArrayList;

public class GetDocTodoListResponse_board {

    public String message;
    public boolean isSuccess;
    public int status;//! 操作结果
    public int error;
    public int itemCount;
    public ArrayList<Matter> items;

    public static class Matter {
        public String msubject;
        public String wfcolor;
        public String last_save_date;
        public String message_body;
        public String date_created;
        /**
         * muteStatus and favouriteCheck are initialised to false, so rows keep false unless the
         * payload or code sets them.
         */
        public boolean muteStatus = false;
        public String userName;
        public int appid;
        public int workerid;
        public int formdocid;
        public int completed;
        public int bubbleText;
        public boolean favouriteCheck = false;
        public String last_comment_date;
        public ArrayList<Member> tagMembers;
        public ArrayList<Member> members;
        public int wfstateseq;
    }
    /**
     * Inner, not static, unlike Matter: creating a Member directly needs an enclosing
     * GetDocTodoListResponse_board instance.
     */
    public class Member {
        public String scopeid;
        public String userid;
        public String project_name;
        public String viewUserName;
        public String icon;
        public String stores_id;
        public String flag_push;
        public String id_user;
        public String completed_date;
        public String stores_name;
        public String project_id;
        public String stores_rmk_name;
        public int completed;
        public int isadmin;
    }
}
