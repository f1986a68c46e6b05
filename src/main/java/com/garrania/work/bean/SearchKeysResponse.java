/*
 * Paged response with a list of KeyItem entries; KeyItem is a static, Serializable nested class
 * whose seven fields are all Strings.
 */
package com.garrania.work.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchKeysResponse {
    public int status;
    public String message;
    public int itemIndexMin;
    public int itemIndexMax;
    public int itemCount;
    public boolean isSuccess;
    public ArrayList<KeyItem> items;

    public static class KeyItem implements Serializable{
        public String userid;
        public String ftypeid;
        public String appid;
        public String scopeid;
        public String searchdesc;
        public String project_id;
        public String stores_id;

        /**
         * Prints all seven fields, each in quotes, so a null field appears as 'null'.
         */
        @Override
        public String toString() {
            return "KeyItem{" +
                    "userid='" + userid + '\'' +
                    ", ftypeid='" + ftypeid + '\'' +
                    ", appid='" + appid + '\'' +
                    ", scopeid='" + scopeid + '\'' +
                    ", searchdesc='" + searchdesc + '\'' +
                    ", project_id='" + project_id + '\'' +
                    ", stores_id='" + stores_id + '\'' +
                    '}';
        }
    }
}
