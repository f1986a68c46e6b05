/*
 * Request payloads for creating a matter in a group under a keyword tag. The nested subclass adds
 * a member list in which each entry carries its own admin flag.
 */
package com.garrania.matter.bean;

import java.util.ArrayList;

public class AddMatterRequest {
    public String groupid;
    public int keywordtagid;
    public String msubject;//消息标题
    public String message_body;//消息数据封装

    /**
     * 为指定成员创建待办，每个成员带有各自的权限
     */
    public static class AddMatterRequestForSomeone extends AddMatterRequest {
        /**
         * Starts false, so a caller must set it explicitly.
         */
        public boolean addSelf = false;
        public ArrayList<MemberTemp> members;
    }

    public static class MemberTemp {
        public MemberTemp(String userid,int isadmin){
            this.userid=userid;
            this.isadmin=isadmin;
        }
        public String userid;
        public int isadmin;
    }

}
