package com.garrania.matter.bean;

import java.util.ArrayList;

public class TodoTagSet {

    public static class TodoTagSetRequest {
        public int tagid;
        public int isdeleted=0;
    }
    public static class TodoTagSetBean {

        public int id;
        public int tagid;
        public String userid;
        public String setname;
        public String enterdate;
        public TodoTagSetJsonBean setjson;
        public boolean selected;
        public int deleted;
        public int ispublic;
        public TodoTagSetType beanType;

        /**
         * The type-only form leaves setname null, the second constructor sets a caption, and the
         * no-argument form leaves beanType null.
         */
        public TodoTagSetBean(TodoTagSetType type) {
            beanType = type;
        }
        public TodoTagSetBean(TodoTagSetType type,String setname) {
            beanType = type;
            this.setname=setname;
        }

        public TodoTagSetBean() {
        }
    }
    public static class TodoTagSetJsonBean {



        public String sender_is;
        public String keyword_is;
        public ArrayList<String> senderids;
        public ArrayList<String> workerids;
        public ArrayList<Integer> todo_status;
        public String search_keyword;
        public int itemsLimit;
        public String order_type;
        public String search_type;
        public String worker_is;
        public String todo_status_is;
        public int tagid;
        //group
        public String group_type;


        //calendar
        public String view;
        public String date_type;

    }

    public static class AddTodoTagSetRequest {
        public int tagid;
        public String setname;
        /**
         * Defaults to 1, so sets are sent with ispublic=1 unless a caller changes it.
         */
        public int ispublic=1;
    }

    public static class AddTodoTagSetRequest_add extends AddTodoTagSetRequest {
        public TodoTagSetJsonBean setjson;
    }
    public static class AddTodoTagSetRequest_motify extends AddTodoTagSetRequest {
        public int id;
    }
    /**
     * Save-as sends both an id and a filter json, while modify sends the id without json.
     */
    public static class AddTodoTagSetRequest_saveAs extends AddTodoTagSetRequest_motify {
        public TodoTagSetJsonBean setjson;
    }

    public static class AddTodoTagSetResponse {
        public int status;
        public String message;
        public boolean isSuccess;

        public TodoTagSetBean item;
    }

    public static class DelTodoTagSetRequest {
        public int id;

    }
    public static class DelTodoTagSetResponse{
        public int status;
        public String message;
        public boolean isSuccess;
    }

    public static class TodoTagSetResponse {
        public int status;
        public String message;
        public boolean isSuccess;
        public int error;

        public ArrayList<TodoTagSetBean> items;
        public int itemCount;
        public int itemIndexMin;
        public int itemIndexMax;
    }

    public enum TodoTagSetType {
        TYPE_default,
        TYPE_archived,
        TYPE_add
    }

    public static class TagSetFilterMsgBean {

        public String search_keyword;
        public ArrayList<String> senderids;
        public ArrayList<String> workerids;
        public String keyword_is;
        public String worker_is;
        public String todo_status_is;
        public String sender_is;
        public ArrayList<Integer> todo_status;

    }
}
