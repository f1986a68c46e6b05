/*
 * Response listing WorkerMember entries, the same type GetTaskAllMembersResponse returns as
 * members.
 */
package com.garrania.work.bean;

import java.util.ArrayList;

public class SearchMemberResponse {
    public int status;
    public String message;
    public boolean isSuccess;
    public ArrayList<GetTaskAllMembersResponse.WorkerMember> items;
}
