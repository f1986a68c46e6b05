/*
 * Maps a response envelope with status, success flag and message around corp_list. Each CorpGroup
 * in that list pairs a store and project with an icon, an isOpen flag and its staff.
 */
package com.garrania.contact.bean;

import java.util.ArrayList;

public class ContactsFromChatGroupResponse
{
    public int status;
    public boolean isSuccess;
    public String message;
    public ArrayList<CorpGroup> corp_list;

    public static class CorpGroup
    {
        public String stores_id;
        public String stores_name;
        public String project_id;
        public String project_name;
        public String ico;
        public boolean isOpen;

        /**
         * Reuses UserCorpStaff, an inner class of UserCorpStaffResponse, so building one by hand
         * needs an enclosing UserCorpStaffResponse.
         */
        public ArrayList<UserCorpStaffResponse.UserCorpStaff> list;

        @Override
        public String toString()
        {
            // Prints list through each staff member's own toString, so the output can be long.
            return "CorpGroup{" +
                    "stores_id='" + stores_id + '\'' +
                    ", stores_name='" + stores_name + '\'' +
                    ", project_id='" + project_id + '\'' +
                    ", project_name='" + project_name + '\'' +
                    ", ico='" + ico + '\'' +
                    ", list=" + list +
                    ", isOpen=" + isOpen +
                    '}';
        }
    }


}
