/*
 * Fetches tags for a set of tag ids. The response pages its items with a count, index bounds and a
 * loadMore value.
 */
package com.garrania.matter.bean;

import com.garrania.entity.TagsGetDocResponse;
import com.garrania.model.GetHotKeysResult;

import java.util.ArrayList;

public class TagsEventGetDform {
    public static class TagsEventGetDformRequest{
        public Integer[] tagids;
    }

    public static class TagseEventGetDformResponse{
        public int status;
        public String message;
        public int error;
        public boolean isSuccess;
        /**
         * Items use another model's Tag class rather than MatterTag.
         */
        public ArrayList<GetHotKeysResult.Tag > items;
        public int itemCount;
        /**
         * itemIndexMin and itemIndexMax give the bounds of the returned page, and itemCount gives
         * the number of items.
         */
        public int itemIndexMin;
        public int itemIndexMax;

        public String loadMore;
        public TagsGetDocResponse.Next next;

        public class Next{
            public String now;
            public String api_token;
            public String user_login_sn;
            public String search_type;
            public String itemsLimit;
            public int itemsIndexMin;
            public boolean isGetItems;
            public boolean debug;
        }
    }
}
