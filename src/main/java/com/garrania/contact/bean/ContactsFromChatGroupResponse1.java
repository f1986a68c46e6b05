/*
 * Same envelope as ContactsFromChatGroupResponse, but corp_list holds ContactNewGroup items.
 */
package com.garrania.contact.bean;

import com.garrania.contact.next.ContactNewGroup;

import java.util.ArrayList;

public class ContactsFromChatGroupResponse1
{
    public int status;
    public boolean isSuccess;
    public String message;
    public ArrayList<ContactNewGroup> corp_list;

}
