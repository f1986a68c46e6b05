package com.garrania.matter.bean;

/**
 * docId is an int here, while AttendTodoRequest.docId is a String.
 */
public class SetMatterRequest {
    ////////////////////////////////////////common//////////////////////////////////////////////////

    public int docId;

    public static class SetMatterRequestC extends SetMatterRequest{
        /**
         * 【type】：
         * TODO:
         *  true：标记已读
         *  false：标记未读
         * DONE：
         * trash
         * trash_delete
         * trash_restore
         * isread
         * inbox
         * inbox_delete
         * outbox
         * outbox_delete
         * */
        public String type;
    }
}
