package com.garrania.matter.bean;

public class DocTodoCount {
    public static class DocTodoCountResponse{
        public int status ;
        public String message ;
        public boolean isSuccess ;
        public int error;

        /**
         * 我的主页(未读)
         * */
        public int home_unreadCount;

        /**
         * 阅读(未读)
         * 加入(未读)
         * */
        public int at_unreadCount;
        /**
         * Unread comment count for joined documents, grouped under the same unread heading as
         * at_unreadCount.
         */
        public int comment_unreadCount_join;

        /**
         * 待办
         * */
        public int todo_todayCount;//今天待办数量
        public int todo_nextCount;//下期日期（未来）待办数量
        public int todo_unscheduledCount;//没有到期日待办
        public int todo_overdueCount;//过期待办
        public int todo_unfinishedCount_join;//未完成所有

        /**
         * 概况
         * */
        public int favourite_Count;//收藏
        public int todo_unreadCount;//未读（待办）
        public int todo_unreadCount_join;//未读（加入待办）

        public int comment_unreadCount_all;//阅读(未读)
    }

    public static class DocTodoCountRequest{

    }
}
