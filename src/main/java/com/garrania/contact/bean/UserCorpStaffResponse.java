/*
 * Maps a staff-list response: an envelope with status, itemCount, message and success flag around
 * a list of UserCorpStaff records. Each record carries a user's identity, names and contact data,
 * profile and background images, and store, project, department and post details. It also has an
 * optional StaffChat block and a BgIcon with its size. The nested types only hold data and
 * describe themselves through toString.
 */
package com.garrania.contact.bean;

import java.util.ArrayList;
import java.util.List;

public class UserCorpStaffResponse
{
    public int status;
    /**
     * Reported separately from items; nothing here ties it to items.size().
     */
    public int itemCount;
    public ArrayList<UserCorpStaff> items;
    public String message;
    public boolean isSuccess;


    @Override
    public String toString()
    {
        return "UserCorpStaffResponse{" +
                "status=" + status +
                ", itemCount=" + itemCount +
                ", items=" + items +
                ", message='" + message + '\'' +
                ", isSuccess=" + isSuccess +
                '}';
    }

    /**
     * A non-static inner class, so each instance belongs to an enclosing UserCorpStaffResponse.
     * Code outside must create it with outer.new UserCorpStaff() rather than a plain new.
     */
    public class UserCorpStaff
    {
        public String loginStatus;
        public String id_user;//userId
        public String scopeid;
        public String username;//loginName

        public String surname;
        public String firstname;
        public String publishedname;

        /**
         * A single number string, while your_mobilenums holds a list.
         */
        public String mobilenum;
        public String selfdesc;//个人简述
        public String statusmessage;
        public String livinglocname;
        public String personalemail;

        public String picwfemltableid;
        public String bkgdwfemltableid;
        public String dob;
        public String gender;

        public String stores_rmk_name;
        public List<String> contact_indexes;//本地联系人的id
        public List<String> contact_ids;//本地联系人的id
        public boolean isFriend;
        public String your_contact_id;
        public String your_name;
        /**
         * These list fields may be null; toString then prints them as null without failing.
         */
        public List<String> your_personalemails;
        public List<String> your_mobilenums;
        public StaffChat chat;
        public String docId;
        public String viewUserName;
        public String icon;
        public BgIcon bgIcon;
        public String stores_id;
        public String profilePic;
        public String project_id;
        public String groupid;
        public String rmk_name;
        /**
         * pdept_id and ppost_id are ints here but strings in UserPostResponse.UserPost, so values
         * copied between the two need converting.
         */
        public int pdept_id;
        public String dept_name;
        public int ppost_id;
        public String postname;
        public String wkcolor;


        /**
         * Also an inner class, so it exists only inside a UserCorpStaff instance. It groups the
         * work group, form document and last_* chat fields.
         */
        public class StaffChat
        {
            public String workergroupid;
            public String formdocid;
            public String last_enterdate;
            public String last_crmk;
            public String last_forumnoteid;
            public String last_wfemltableid;

            @Override
            public String toString()
            {
                return "StaffChat{" +
                        "workergroupid='" + workergroupid + '\'' +
                        ", formdocid='" + formdocid + '\'' +
                        ", last_enterdate='" + last_enterdate + '\'' +
                        ", last_crmk='" + last_crmk + '\'' +
                        ", last_forumnoteid='" + last_forumnoteid + '\'' +
                        ", last_wfemltableid='" + last_wfemltableid + '\'' +
                        '}';
            }
        }

        /**
         * Same inner-class rule as StaffChat. height and width are ints and stay 0 unless set.
         */
        public class BgIcon
        {
            public int height;
            public int width;
            public String icon;

            @Override
            public String toString()
            {
                return "BgIcon{" +
                        "height=" + height +
                        ", width=" + width +
                        ", icon='" + icon + '\'' +
                        '}';
            }
        }

        /**
         * Prints every field in declaration order, except that wkcolor comes before postname and
         * is printed without quotes. The nested chat and bgIcon use their own toString or print
         * null.
         */
        @Override
        public String toString()
        {
            return "UserCorpStaff{" +
                    "loginStatus='" + loginStatus + '\'' +
                    ", id_user='" + id_user + '\'' +
                    ", scopeid='" + scopeid + '\'' +
                    ", username='" + username + '\'' +

                    ", surname='" + surname + '\'' +
                    ", firstname='" + firstname + '\'' +
                    ", publishedname='" + publishedname + '\'' +

                    ", mobilenum='" + mobilenum + '\'' +
                    ", selfdesc='" + selfdesc + '\'' +
                    ", statusmessage='" + statusmessage + '\'' +
                    ", livinglocname='" + livinglocname + '\'' +
                    ", personalemail='" + personalemail + '\'' +

                    ", picwfemltableid='" + picwfemltableid + '\'' +
                    ", bkgdwfemltableid='" + bkgdwfemltableid + '\'' +
                    ", dob='" + dob + '\'' +
                    ", gender='" + gender + '\'' +

                    ", stores_rmk_name='" + stores_rmk_name + '\'' +
                    ", contact_indexes=" + contact_indexes +
                    ", contact_ids=" + contact_ids +
                    ", isFriend=" + isFriend +
                    ", your_contact_id='" + your_contact_id + '\'' +
                    ", your_name='" + your_name + '\'' +

                    ", your_personalemails=" + your_personalemails +
                    ", your_mobilenums=" + your_mobilenums +
                    ", chat=" + chat +
                    ", docId='" + docId + '\'' +
                    ", viewUserName='" + viewUserName + '\'' +

                    ", icon='" + icon + '\'' +
                    ", bgIcon=" + bgIcon +
                    ", stores_id='" + stores_id + '\'' +
                    ", profilePic='" + profilePic + '\'' +
                    ", project_id='" + project_id + '\'' +
                    ", groupid='" + groupid + '\'' +
                    ", rmk_name='" + rmk_name + '\'' +
                    ", pdept_id=" + pdept_id +
                    ", dept_name='" + dept_name + '\'' +
                    ", ppost_id=" + ppost_id +
                    ", wkcolor=" + wkcolor +
                    ", postname='" + postname + '\'' +
                    '}';
        }
    }
}
