package com.garrania.collect.bean;

import java.util.ArrayList;

/**
 * Every id here is a string except elem_ids, as in the sample JSON below.
 */
public class MoveOrCopyCollectElemsRequest {
    //{"collect_id":"9","elem_ids":[40,41],"to_collect_id":"8","type":"move"}

        // 来源
        public String collect_id;
        public ArrayList<Integer> elem_ids;//可以多选

        // 目的：跨服务器应用集合需要 目的收藏集ID 与 应用ID
        public String to_collect_id;
    public String to_formdocid;//目的地往里放的fromdocid

        // copy 或 move
        public String type;

        public String formdocid;//当且仅当来源集合为 问卷提报表单 时，需要maitstart的formdocid
}
