/*
 * Request and response shapes for listing members related to a store. The response reuses
 * MemberApplyList.RelativeMember entries, with a string status.
 */
package com.garrania.massemail.entity;

import java.util.ArrayList;

public class StoreAppMember {

    public static class StoreAppMemberRequest {
        public String promotionid;
        public String userid;
        public int stores_id;
    }

    public static class StoreAppMemberResponse {
        public String status;
        public int count;
        public String msg;
        public ArrayList<MemberApplyList.RelativeMember> list;

    }
}
