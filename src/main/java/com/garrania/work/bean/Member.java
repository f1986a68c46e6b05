/*
 * Serializable member record used in task requests and DocTaskItem lists; it can nest child
 * members in alItems and carries isExpand and isSelect flags.
 */
package com.garrania.work.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Member implements Serializable {
    public String id_user;
    public String scopeid;
    public int isadmin;
    public String stores_id;
    public String project_id;
    public String stores_rmk_name;
    public int completed;
    public String completed_date;
    public String viewUserName;
    public String icon;
    public String stores_name;
    public String project_name;
    public boolean isExpand;
    public String py_short;
    public String type;

    public String flag_push;
    /**
     * alItems starts as an empty list on every instance, so it can be appended to without a null
     * check. Because its elements are Members, serializing one Member writes its whole child tree.
     */
    public ArrayList<Member> alItems = new ArrayList<>();
    public boolean  isSelect;//logic use

    public String  project_icon;

    public String userid;
    /**
     * Prints twelve fields, leaving out alItems, the flags, py_short, type, flag_push,
     * project_icon and userid; isadmin and completed appear as numbers.
     */
    @Override
    public String toString() {
        return "Member{" +
                "id_user=" + id_user +
                ", scopeid=" + scopeid +
                ", isadmin=" + isadmin +
                ", stores_id='" + stores_id + '\'' +
                ", project_id='" + project_id + '\'' +
                ", stores_rmk_name='" + stores_rmk_name + '\'' +
                ", completed=" + completed +
                ", completed_date='" + completed_date + '\'' +
                ", viewUserName='" + viewUserName + '\'' +
                ", icon='" + icon + '\'' +
                ", stores_name='" + stores_name + '\'' +
                ", project_name='" + project_name + '\'' +
                '}';
    }
}
