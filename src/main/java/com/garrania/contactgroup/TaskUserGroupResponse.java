/*
 * Holds a response's status, success flag, message, item count, index range and list of
 * ContactNewGroup items.
 */
package com.garrania.contactgroup;

import com.garrania.contact.next.ContactNewGroup;

import java.util.ArrayList;

public class TaskUserGroupResponse {
    public int status;
    public int itemCount;
    public int itemIndexMin;
    public int itemIndexMax;
    public String message;
    public boolean isSuccess;
    public ArrayList<ContactNewGroup> items;

    /**
     * Builds a one-line dump with message in single quotes; a null message or items prints as the
     * text null, and items prints each element through its own toString.
     */
    @Override
    public String toString() {
        return "TaskUserGroupResponse{" +
                "status=" + status +
                ", itemCount=" + itemCount +
                ", itemIndexMin=" + itemIndexMin +
                ", itemIndexMax=" + itemIndexMax +
                ", message='" + message + '\'' +
                ", isSuccess=" + isSuccess +
                ", items=" + items +
                '}';
    }

}
