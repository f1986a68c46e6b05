/*
 * Same envelope as UserCorpResponse, but items holds ContactNewGroup objects.
 */
package com.garrania.contact.bean;

import com.garrania.contact.next.ContactNewGroup;

import java.util.ArrayList;

public class UserCorpResponse1
{
    public int status;
    public String message;
    public boolean isSuccess;
    public ArrayList<ContactNewGroup> items;

    @Override
    public String toString()
    {
        // The label reads UserCorpResponse, so log lines from this class and that one start the
        // same way.
        return "UserCorpResponse{" +
                "status=" + status +
                ", message='" + message + '\'' +
                ", isSuccess=" + isSuccess +
                ", items=" + items +
                '}';
    }

    /**
     * This Corp has only the store, project, icon and isOpen fields, is not Serializable, and is
     * not the type stored in items.
     */
    public static class Corp
    {
        public String stores_id;
        public String stores_name;
        public String project_id;
        public String project_name;
        public String ico;
        public boolean isOpen;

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
