/*
 * Base holder with two integer filter lists, extended by three static nested request variants that
 * add date range, paging or ordering fields; each variant inherits both search_status and
 * search_part.
 */
package com.garrania.work.bean;

import java.util.ArrayList;

public class DocTaskRequestF {
    public ArrayList<Integer> search_status;
    public ArrayList<Integer> search_part;

    public static class DocTaskRequestCalendar extends DocTaskRequestF {
        public String date_from;
        public String date_to;
        public ArrayList<Integer> search_tags;
    }

    public static class DocTaskRequestAllById extends DocTaskRequestF {
        public String workerid;
        public int itemsIndexMin;
        public int view_type;// int 任务显示类别 1: 模块, 2：时间轴
        public int order_type;// 	int 任务排序类别 1: 创建时间, 2: 开始时间, 3: 截止时间
        public int itemsLimit;
    }

    public static class DocTaskRequest extends DocTaskRequestF {
        /**
         * order_type and itemsLimit are declared separately here and in DocTaskRequestAllById
         * rather than in the base class.
         */
        public int order_type;// 	int 任务排序类别 1: 创建时间, 2: 开始时间, 3: 截止时间
        public ArrayList<Integer> search_tags;
        public int itemsLimit;
        public int itemsIndexMin;
        public String search_part_type;
    }
}
