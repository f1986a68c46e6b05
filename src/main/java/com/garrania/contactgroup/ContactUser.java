/*
 * Holds a list of staff members with a type code and caches the list's size at construction,
 * leaving size 0 when the list is null.
 */
package com.garrania.contactgroup;

import com.garrania.contact.next.ContactNewGroupMember;

import java.util.ArrayList;

public class ContactUser {
    public ArrayList<ContactNewGroupMember> userCorpStaffs;
    public int size;
    public int type;
    public ContactUser(ArrayList<ContactNewGroupMember> userCorpStaffs, int type){
        this.userCorpStaffs = userCorpStaffs;
        this.type = type;
        if(userCorpStaffs != null){
            size = userCorpStaffs.size();
        }
    }
}
