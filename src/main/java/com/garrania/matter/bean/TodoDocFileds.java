/*
 * Custom document fields kept per tag. A get request returns DocFieldBean rows, and three set
 * requests extend the empty base SetDocFieldsRequestF so one sender can take any of them. Request1
 * adds a field with a type name, Request2 edits a field's caption and column by id, and Request3
 * deletes a field by id; a sort request orders field ids within a tag.
 */
package com.garrania.matter.bean;

import java.util.ArrayList;

public class TodoDocFileds {

    public static class GetDocFieldsRequest{
        /**
         * message_body, msubject, 'tagid==0'不启用
         * */
        public String search_type;
        public int tagid;//keywordtagid  or flag=-1=todo
    }

    /**
     * self
     * open
     * */
    public static class GetDocFieldsResponse{
        public int status;
        public String message;
        public boolean isSuccess;
        public String error;
        public int itemCount;//0 or n
        public ArrayList<DocFieldBean> items;
    }

    public static class DocFieldBean{

        public int id;
        public int tagid;
        public String userid;
        public String field_name;
        public String caption;
        public int field_no;
        public int field_col;

        /**
         * Prints every field for logs. userid is left unquoted while field_name and caption are
         * wrapped in quotes, so a null name prints as 'null'.
         */
        @Override
        public String toString() {
            return "DocFieldBean{" +
                    "id=" + id +
                    ", tagid=" + tagid +
                    ", userid=" + userid +
                    ", field_name='" + field_name + '\'' +
                    ", caption='" + caption + '\'' +
                    ", field_no=" + field_no +
                    ", field_col=" + field_col +
                    '}';
        }
    }

    public static class SetDocFieldsRequestF{

    }
    public static class SetDocFieldsRequest3 extends SetDocFieldsRequestF{
        public int id;
        public boolean delete;
    }
    public static class SetDocFieldsRequest2 extends SetDocFieldsRequestF{
        public int id;
        public String caption;
        public int field_col;
        public int tagid;
    }
    public static class SetDocFieldsRequest1 extends SetDocFieldsRequestF{
        public int tagid;
          /**
           * TEXT
           * DATETIME
           * MONEY
           * NUMBER
           * */
        public String field_name;
        public String caption;
        public int field_col;
    }

    public static class SetDocFieldsResponse{
        public int status;
        public String message;
        public boolean isSuccess;
        public int error;
        /**
         * Id of the field that the call acted on.
         */
        public int id;
    }

    public static class SortDocFieldsRequest{
        public int tagid;
        public ArrayList<Integer> ids;
    }

    /**
     * status and error are strings here, unlike the int fields of SetDocFieldsResponse.
     */
    public static class SortDocFieldsResponse{
        public String status;
        public String message;
        public boolean isSuccess;
        public String error;
    }



}
