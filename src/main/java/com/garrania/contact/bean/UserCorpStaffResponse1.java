/*
 * Same envelope as UserCorpStaffResponse, but items holds ContactNewGroupMember records.
 */
package com.garrania.contact.bean;

import com.garrania.contact.next.ContactNewGroupMember;

import java.util.ArrayList;

public class UserCorpStaffResponse1
{
    public int status;
    public int itemCount;
    public ArrayList<ContactNewGroupMember> items;
    public String message;
    public boolean isSuccess;

}
