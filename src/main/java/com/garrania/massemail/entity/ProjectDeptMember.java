/*
 * Request and response shapes for fetching a paged list of sign-up members. The request carries
 * filter fields (ids, category, keyword, post) and a page number. The response returns a success
 * flag, message, count, page figures and the member entries.
 */
package com.garrania.massemail.entity;

import java.util.ArrayList;

/**
 * @Description:获取报名列表
 */
public class ProjectDeptMember {
    public static class ProjectDeptMemberRequest {
        public String promotionid;
        public String pid;
        public String category_id;
        public String keyword;
        public int page;
        public String ppost_id;
    }

    public static class ProjectDeptMemberResponse {
        public boolean isSuccess;
        public String message;
        public int count;
        public int page;
        public int pagenum;
        public ArrayList<MemberApplyList.MemberApplyBean> member_list;
    }
}
