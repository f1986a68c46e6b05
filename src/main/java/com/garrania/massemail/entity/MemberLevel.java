/*
 * Requests a store's member levels and receives them as a list of Level on top of the BaseResponse
 * fields. Level is Serializable and carries an id, a name, a brief, a description, a holder count,
 * a selection flag and a type id.
 */
package com.garrania.massemail.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class MemberLevel {

    public static class MemberLevelRequest {
        public String userid;
        public int stores_id;

    }

    public static class MemberLevelResponse extends BaseResponse{
        public ArrayList<Level> list;
    }

    public static class Level implements Serializable {
        public int memclass_id;
        public String memclassname;
        public String memclassbrief;
        public String memclassdesc;
        public int memclass_count;      // 拥有人数
        public boolean isSelect;   //选择
        public String type_id;

        /**
         * Prints every field except type_id, for example Level{memclass_id=3, memclassname='Gold',
         * memclassbrief='null', memclassdesc='null', memclass_count=12, isSelect=false}.
         */
        @Override
        public String toString() {
            return "Level{" +
                    "memclass_id=" + memclass_id +
                    ", memclassname='" + memclassname + '\'' +
                    ", memclassbrief='" + memclassbrief + '\'' +
                    ", memclassdesc='" + memclassdesc + '\'' +
                    ", memclass_count=" + memclass_count +
                    ", isSelect=" + isSelect +
                    '}';
        }
    }

}
