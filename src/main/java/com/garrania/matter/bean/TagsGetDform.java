/*
 * Fetches the forms for one or more tags: the request names tags either as an array or as a single
 * id. The response groups the results into a dform list plus single active and notActive MyTag
 * entries. Each MyTag holds shared caption and id fields, group and project details, and its own
 * MatterTag items.
 */
package com.garrania.matter.bean;

import java.util.ArrayList;

public class TagsGetDform {
    public static class TagsGetDformRequest{
        /**
         * something like this:
         * tagids:[1,2]
         * */
        public Integer[] tagids;
        public String tagid;
    }

    public static class TagsGetDformResponse{
        public  int status;
        public String message;
        public boolean isSuccess;
        public int error;
        public ArrayList<MyTag> dform;
        public MyTag notActive;
        public   MyTag active;
    }
    public static class MyTag{

        /**
         * group-com.garrania.work.bean.Grouo
         * 以下几项公用,此外还有group的私有成员
         * */
        public String keywordcaption;
        public String keywordtagid;
        public int itemCount;


        public ArrayList<MatterTagResponse.MatterTag> items;

        public String stores_name;
        public String project_name;
        public String group_keywordtagid;
        public String group_name;
        public String project_id;
        public String stores_id;

        public String groupid;
        /**
         * Defaults to 0, the not-a-noticeboard code.
         */
        public int is_noticeboard=0;//0:非公告板 1:公告板 2:加入的
        public boolean isOpen;
        public String name;


        public int is_public;
        public int dform_id;
        public String dform_name;
    }
}
