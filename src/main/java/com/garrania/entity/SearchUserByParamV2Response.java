/*
 * Holds a paged user search result: a success flag, status, message, item count, index bounds, and
 * a list of Items. Each Items is a Serializable bundle of public user fields.
 */
package com.garrania.entity;

import java.io.Serializable;
import java.util.List;

public class SearchUserByParamV2Response implements Serializable {
    public boolean isSuccess;
    public int status;
    public String message;
    public int itemCount;
    public int itemIndexMin;
    public int itemIndexMax;
    public List<Items> items;

    public static class Items implements Serializable {
        public String viewUserName;
        public String picwfemltableid;
        public String personalemail;
        public String icon;
        public int in_tag;
        public String isneedattn;
        public String id_user;
        public String scopeid;
        public String bkgdwfemltableid;
        public String statusmessage;
        public String icloris_username;
        public String selfdesc;
        public String gender;
        public String firstname;
        public String surname;
        public String username;
        public String displaylanguage;
        public String publishedname;
        /**
         * isChecked and in_tag are plain primitives that default to false and 0 when not set.
         */
        public boolean  isChecked;
    }
}
