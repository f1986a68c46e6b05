/*
 * Maps a response envelope whose items are Corp entries. Each Corp names a store and project with
 * an icon, open, selected and read_auth flags, plus staff_url, groupid and UserIntField3.
 */
package com.garrania.contact.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class UserCorpResponse
{
    public int status;
    public String message;
    public boolean isSuccess;
    public ArrayList<Corp> items;

    @Override
    public String toString()
    {
        return "UserCorpResponse{" +
               "status=" + status +
               ", message='" + message + '\'' +
               ", isSuccess=" + isSuccess +
               ", items=" + items +
               '}';
    }

    /**
     * Serializable, so a Corp can be written with Java serialization, for example into a Bundle or
     * Intent extra.
     */
    public static class Corp implements Serializable
    {
        public String stores_id;
        public String stores_name;
        public String project_id;
        public String project_name;
        public String ico;
        public boolean isOpen;

        public boolean isSelect;
        public boolean read_auth;

        public String staff_url;
        public String groupid;
        public String UserIntField3;

        /**
         * Omits isSelect, read_auth, staff_url, groupid and UserIntField3, so logged output does
         * not show them.
         */
        @Override
        public String toString()
        {
            return "Corp{" +
                    "stores_id='" + stores_id + '\'' +
                    ", stores_name='" + stores_name + '\'' +
                    ", project_id='" + project_id + '\'' +
                    ", project_name='" + project_name + '\'' +
                    ", ico='" + ico + '\'' +
                    ", isOpen=" + isOpen +
                    '}';
        }
    }
}
