/*
 * Empty Serializable base with two static nested variants: one holds a list of docIds, the other a
 * date range, people lists, two flags and a keyword. The base has no fields, so each variant's own
 * fields are all it holds.
 */
package com.garrania.work.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchTaskRequest implements Serializable {

    public static class SearchTaskRequest2 extends SearchTaskRequest implements Serializable{
        public ArrayList<String> docIds;
    }

    public static class SearchTaskRequest1 extends SearchTaskRequest implements Serializable{

        public String task_project_id;
        public String start_date_from;
        public String start_date_to;
        public ArrayList<String> workers;
        public ArrayList<String> senders; // 发件人
        public ArrayList<String> readers;
        public boolean search_comment;
        public boolean completed_and_refused;
        public String search_keyword;
    }
}
