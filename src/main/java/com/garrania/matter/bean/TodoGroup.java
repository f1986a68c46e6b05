package com.garrania.matter.bean;

import java.util.ArrayList;

public class TodoGroup {

    public static class TodoGroupRequestF{
        /**
         * message_body, msubject, 'tagid==0'不启用
         * */
        public String search_type;
    }

    /**
     * order_type joins a status and a sort field with a comma, for example my_inProgress,due_date.
     * With no sort it has one part only.
     */
    public static class TodoGroupRequest extends TodoGroupRequestF{


    /**
     * my_inProgress, my_completed,my_all
     * "my_inProgress,due_date" -> "in_progress,due_date"
     * str or None
     * 第0项代表搜索类型group_status，第1项代表排序条件的某个字段。可以是: id, enterdate_todo, due_date；如果没有排序条件传None
     * */
        public String order_type;


        /**
         * 项目或组织类型
         * "user_select,inbox_all,outbox"->"own,todo,chat" and "user_select,myInvite,myCreate"->"own,todo,chat"
         * 1.user_select     select，格式为 select,{"name":"对象1","source_id":"3719"}
         * 2.myCreate        own
         * 3.myInvite        todo
         * 4.全部            chat
         * user_select,inbox_all,outbox
         * user_select,myInvite,myCreate
         * str or None
         */
        public String search_part;

        public int tagid;//keywordtagid  or flag=-1=todo=undo ,no add

    }


    public static class TodoGroupRequest_other extends TodoGroupRequest{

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
         * 关键字模糊查询
         * */
        public String search_keyword;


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

        /**
         *
         * 关键字:("0" or "1")
         * str or None
         * all,due_date_over,userId1,userId2,todo
         * =>userId1,userId2,todo
         * */
        public String keyword_is;

    }



    /**
     * items starts null and stays null if the response has none.
     */
    public static class TodoGroupResponse{
        public int error;
        public String message;
        public boolean isSuccess;
        public int status;
        public ArrayList<TodoGroupBean> items;
    }

    /**
     * userid is an int here, while most other beans keep userid as a String.
     */
    public static class TodoGroupBean{
        public int id;
        public String name;
        public int userid;
        public int count;
        public JsonBean json;

    }

    public static class JsonBean{

        public String dform_id;

        public String search_color;

        public ArrayList<Integer> todo_status;
        public String keyword_is;

        public String search_duedate;


        public String sender_is;

        public String worker_is;


        public ArrayList<Integer> search_todo_status;

        public ArrayList<String> senderids;

        public ArrayList<String>  workerids;


        public int itemsLimit;

        public String order_type;

        public String search_part;

        public String search_type;

        public String todo_status_is;


        public String search_keyword;

        public int search_id_user;

        public int tagid;

    }
}
