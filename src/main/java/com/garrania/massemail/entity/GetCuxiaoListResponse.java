/*
 * Adds a list of Promotion entries to the BaseResponse fields; each entry holds a name, start and
 * end times, an id and an HTML text.
 */
package com.garrania.massemail.entity;

import java.util.ArrayList;

public class GetCuxiaoListResponse extends BaseResponse {

    public ArrayList<Promotion> list;


    public class Promotion{
        public String promotion_name;
        public String start_time;
        public String end_time;
        public String promotionid;
        public String htmltext;
    }
}
