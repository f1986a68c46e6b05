/*
 * The request names a store and a user; the response adds a list of MemberTag to the BaseResponse
 * fields.
 */
package com.garrania.massemail.entity;

import java.util.ArrayList;

public class GetKeywordList {

    public static class GetKeywordListRequest{

        public int stores_id;
        public String userid;
    }

    public static class GetKeywordListResponse extends BaseResponse{

        public ArrayList<MemberTag> list;


    }
}
