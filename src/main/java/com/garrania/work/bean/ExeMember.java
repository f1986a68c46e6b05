/*
 * Serializable member record whose fields are all Strings, including completed and isadmin, which
 * Member keeps as ints.
 */
package com.garrania.work.bean;

import java.io.Serializable;

public class ExeMember implements Serializable {

    public String id_user;
    public String icon;

    public String scopeid;
    public String completed_date;
    public String completed;
    public String isadmin;
    public String userid;
    public String stores_id;
    public String stores_rmk_name;
    public String stores_name;
    public String project_id;
    public String project_name;
    public String viewUserName;

    /**
     * The output is labelled Member and omits userid. It lists the remaining fields in the same
     * order as Member.toString, so log lines from both types look alike. id_user, scopeid, isadmin
     * and completed are printed unquoted even though they are Strings.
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
