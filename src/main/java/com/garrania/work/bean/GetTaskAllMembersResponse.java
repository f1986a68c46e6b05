/*
 * Response holding a list of WorkerMember entries. WorkerMember extends TaskMember, adding store
 * and project fields, a key builder and a name-length helper.
 */
package com.garrania.work.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class GetTaskAllMembersResponse {

    public int status;
    public String message;
    public boolean isSuccess;
    public ArrayList<WorkerMember> members;

    /**
     * Serializable is already inherited from TaskMember; GetTaskAllMembersResponse itself is not
     * Serializable, but as a static nested class WorkerMember holds no reference to it.
     */
    public static class WorkerMember extends TaskMember implements Serializable{
        public String isadmin;
        public String stores_id;
        public String project_id;
        public String stores_rmk_name;

        public String stores_name;
        public String project_name;
        public int count;

        /**
         * Appends id_user, viewUserName, stores_id and project_id with no separator. For example,
         * "7", "abc", "3" and "9" give "7abc39", and a null field appends the text null.
         */
        public String getKey(){
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(id_user).append(viewUserName).append(stores_id).append(project_id);
            return stringBuffer.toString();
        }
        /**
         * Returns the combined length of the trimmed stores_name and project_name, skipping either
         * one when it is null or blank. For example, " Shop " and "Proj" give 4 + 4 = 8, and both
         * null give 0.
         */
        public int getPSLength(){
            StringBuffer stringBuffer = new StringBuffer();
            if(stores_name != null && stores_name.trim().length()>0){
                stringBuffer.append(stores_name.trim());
            }
            if(project_name != null && project_name.trim().length()>0){
                stringBuffer.append(project_name.trim());
            }
            return stringBuffer.length();
        }

        /**
         * count is printed inside quotes even though it is an int.
         */
        @Override
        public String toString() {
            return "WorkerMember{" +
                    "id_user='" + id_user + '\'' +
                    ", scopeid='" + scopeid + '\'' +
                    ", isadmin='" + isadmin + '\'' +
                    ", stores_id='" + stores_id + '\'' +
                    ", project_id='" + project_id + '\'' +
                    ", stores_rmk_name='" + stores_rmk_name + '\'' +
                    ", viewUserName='" + viewUserName + '\'' +
                    ", stores_name='" + stores_name + '\'' +
                    ", project_name='" + project_name + '\'' +
                    ", count='" + count + '\'' +
                    '}';
        }
    }
}
