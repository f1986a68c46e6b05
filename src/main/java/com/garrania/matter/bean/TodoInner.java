package com.garrania.matter.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class TodoInner {
    /**
     * Serializable here already covers every subclass. The repeated implements clauses below
     * change nothing.
     */
    public static class TodoInnerRequestF implements Serializable {
        public String search_type;
        public String search_part;
        public String joinDform;
        public String dform_id;
    }
    /**
     * Adds store and project scope plus paging. itemsLimit and itemsIndexMin default to 0, and an
     * itemsIndexMin of 0 is the first page.
     */
    public static class TodoInnerRequest extends TodoInnerRequestF implements Serializable {
        public String stores_id;
        public String project_id;
        public int itemsLimit;
        public int itemsIndexMin;
    }



    public static class TodoInnerRequest_firstpage extends TodoInnerRequest {
    }
    /**
     * limit is a primitive boolean, so it is sent as false unless set.
     */
    public static class TodoInnerRequest_recent_add extends TodoInnerRequest {
        /**
         *true,false
         */
        public boolean limit;
    }

    /**
     * comment_isread defaults to false.
     */
    public static class TodoInnerRequest_at extends TodoInnerRequest {
        public boolean comment_isread;
    }
    public static class TodoInnerRequest_join extends TodoInnerRequest {
    }
    public static class TodoInnerRequest_discuss extends TodoInnerRequest {
        public String order_type;
        public boolean comment_isread;
    }

    /**
     * tagid is an int and defaults to 0 unless set.
     */
    public static class TodoInnerRequest_label extends TodoInnerRequest {
        public String order_type;
        public int tagid;
    }


    /**
     * order_type takes undone_all and the other completion values: undone, all or archive.
     */
    public static class TodoInnerRequest_favourite extends TodoInnerRequest implements Serializable {
        /**
         * all todo no archive
         * "undone_all"
         * 完成度_undone 未完成
         * 完成度_all 全部
         * 完成度_archive 归档
         * */
        public String order_type;
    }

    /**
     * Extends the favourite request, so it also inherits order_type besides these filters.
     */
    public static class TodoInnerRequest_list extends TodoInnerRequest_favourite implements Serializable {

        /**
         * ["due_date_over", "ToDo", "InProgress", "Blocked","Done"] => "ToDo", "InProgress", "Blocked","Done"
         * 待办状态_接口为准，Arry or None
         * [0,1,2,3,4]  => [1,2,3,4]
         *
         * str Array or None
         * str ['ToDo','InProgress','Blocked','Done']=
         * */
        public ArrayList<Integer> todo_status;

        /**
         * 包含意味'1',否则‘0’
         * 待办状态:(文档id集)
         * str or None
         * all,due_date_over,ToDo,InProgress,Blocked,Done
         * => due_date_over,ToDo,InProgress,Blocked
         *
         * str or None
         *
         * "0" or "1"
         * */
        public String todo_status_is;


        /**
         * ["due_date_over","1","2","3","4"] => "1","2","3","4"
         * 发送者状态,Arry or None
         * */
        public ArrayList<String> senderids;


        /**
         *
         * 发送者状态:("0" or "1")
         * str or None
         * all,due_date_over,userId1,userId2
         * =>userId1,userId2
         * */
        public String sender_is;

        /**
         * ["1","2","3"]
         * 接收者Id,Arry or None
         * */
        public ArrayList<String>  workerids;

        /**
         *
         * 接收者状态:("0" or "1")
         * str or None
         * all,due_date_over,userId1,userId2
         * =>userId1,userId2
         * */
        public String worker_is;

    }

    public static class TodoInnerRequest_search extends TodoInnerRequest implements Serializable {
     /////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 1{@link #sender_is}-1
     * str or None
     * ["due_date_over","1","2","3","4"]
     * 发送者状态,Arry or None
     * */
    public ArrayList<String> senderids;


    /**
     *
     * str or None
     * 1{@link #senderids}-1
     * 发送者状态:("0" or "1")
     * all,due_date_over,userId1,userId2
     * =>userId1,userId2
     * */
    public String sender_is;

    /**
     * 2{@link #todo_status_is}-1
     * ["due_date_over", "ToDo", "InProgress", "Blocked","Done"] => "ToDo", "InProgress", "Blocked","Done"
     * 待办状态_接口为准，Arry or None
     * [0,1,2,3,4]  => [1,2,3,4]
     * 关键字:("0" or "1")
     *
     * str Array or None
     * str ['ToDo','InProgress','Blocked','Done']=
     * */
    public ArrayList<Integer> todo_status;

    /**
     * 2{@link #todo_status}-1
     * 包含意味'1',否则‘0’
     * 待办状态:(文档id集)
     * str or None
     * all,due_date_over,ToDo,InProgress,Blocked,Done
     * => due_date_over,ToDo,InProgress,Blocked
     *
     * str or None
     *
     * "0" or "1"
     * */
    public String todo_status_is;

    /**
     * 3{@link #keyword_is}-1
     * ["due_date_over", "ToDo", "InProgress", "Blocked","Done"] => "ToDo", "InProgress", "Blocked","Done"
     *
     * 关键字:("0" or "1")
     *
     * str or None
     * "keyword_id"
     * */
    public String keyword_is;



    /**
     * 4{@link #search_keyword}-1
     * str or None
     * "内容"
     * */
    public String search_keyword;
    /**
     * 5{@link #search_todo_status}-1
     * ["due_date_over", "ToDo", "InProgress", "Blocked","Done"] => "ToDo", "InProgress", "Blocked","Done"
     * [0,1,2,3,4]  => [1,2,3,4]
     * todo搜索的条件：待办状态：array(10 => 'ToDo', 20 => 'InProgress', 30 => 'Blocked',6-Done-'dueDate--过期',3-Done-'无dueDate'，4-Done-'无精确dueDate', 40 => 'Done', 0 => 'Archived')，默认值：-1。
     * */
    public ArrayList<Integer> search_todo_status;

    /**
     * 5{@link #date_to}-2
     * str or None
     * "2019-01-01"-"2019-02-02"
     * */
    public String date_from;


    /**
     * 5{@link #date_to}-2
     * str or None
     * "2019-01-01"-"2019-02-02"
     * */
    public String date_to;

    /**
     * comments field is in search_keywords like @ symbol.
     * "1"->true; "0"-> false
     * */
    public String search_comment;

    /**
     * ["1","2","3"]
     * 接收者Id,Arry or None
     * */
    public ArrayList<String>  workerids;

    /**
     * 接收者状态:("0" or "1")
     * str or None
     * */
    public String worker_is;
    }


    /**
     * Keeps every search filter and adds order_type and tagid.
     */
    public static class TodoInnerRequest_filter extends TodoInnerRequest_search implements Serializable {

        public String order_type;
        public int tagid;
    }

    /**
     * search_id_user is an int that defaults to 0, not -1, so set -1 explicitly for the initiating
     * user. search_duedate takes "1" to "5" as text, and search_color takes a letter such as "B".
     */
    public static class TodoInnerRequest_status extends TodoInnerRequest_filter {

        /**
         * This is like a tag like ✅ etc.
         * str , "B"
         * */
        public String search_color;

        /**
         * “1” “2” “3” “4” “5”
         * */
        public String search_duedate;

        /**
         * 设置数据集返回设置用户的未完成待办。”-1“ 就是发起用户
         * -1:
         * */
        public int search_id_user;
    }

    public static class TodoInnerRequest_calendar extends TodoInnerRequestF implements Serializable{

        /**
         * 1{@link #sender_is}-1
         * str or None
         * ["due_date_over","1","2","3","4"]
         * 发送者状态,Arry or None
         * */
        public ArrayList<String> senderids;


        /**
         *
         * str or None
         * 1{@link #senderids}-1
         * 发送者状态:("0" or "1")
         * all,due_date_over,userId1,userId2
         * =>userId1,userId2
         * */
        public String sender_is;



        /**
         * ["due_date_over", "ToDo", "InProgress", "Blocked","Done"] => "ToDo", "InProgress", "Blocked","Done"
         * 待办状态_接口为准，Arry or None
         * [0,1,2,3,4]  => [1,2,3,4]
         * 关键字:("0" or "1")
         *
         * str Array or None
         * str ['ToDo','InProgress','Blocked','Done']=
         * */
        public ArrayList<Integer> todo_status;

        /**
         * 包含意味'1',否则‘0’
         * 待办状态:(文档id集)
         * str or None
         * all,due_date_over,ToDo,InProgress,Blocked,Done
         * => due_date_over,ToDo,InProgress,Blocked
         *
         * str or None
         *
         * "0" or "1"
         * */
        public String todo_status_is;



        /**
         * "2019-01-01"-"2019-02-02"
         * */
        public String date_from;


        /**
         * "2019-01-01"-"2019-02-02"
         * */
        public String date_to;


        /**
         * ["1","2","3"]
         * 接收者Id,Arry or None
         * */
        public ArrayList<String>  workerids;

        /**
         *
         * 接收者状态:("0" or "1")
         * str or None
         * all,due_date_over,userId1,userId2
         * =>userId1,userId2
         * */
        public String worker_is;
    }

}
