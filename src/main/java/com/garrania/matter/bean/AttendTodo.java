/*
 * Payloads for adding members to a document by docId, each member with an admin flag. The response
 * reuses AddMatterResponse unchanged, so it carries the same fields.
 */
package com.garrania.matter.bean;

import java.util.ArrayList;

public class AttendTodo {
    public static class AttendTodoRequest{
        public ArrayList<AttendMember> addMembers;
        public String docId;
    }
    public static class AttendTodoResponse extends AddMatterResponse {

    }
    public static class AttendMember{
        public String userid;
        public int isadmin;
        public AttendMember(String userid,int isAdmin){
            this.userid=userid;
            this.isadmin=isAdmin;
        }
    }
}
