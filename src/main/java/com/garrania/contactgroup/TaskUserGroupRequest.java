/*
 * Holds a single int, isadmin, for a task user group request.
 */
package com.garrania.contactgroup;

public class TaskUserGroupRequest {
    public  int isadmin;
}
