/*
 * Serializable entry listed in GetDocTaskReadCountResponse.items: user, store and project ids and
 * names as Strings, with logtypeid and isdeleted as ints.
 */
package com.garrania.work.bean;

import java.io.Serializable;

public class MatterReadedMember implements Serializable {
    public String formdocid;
    public String id;
    public String scopeid;
    public String userid;
    public String enterdate;
    public String stores_id;
    public String project_id;
    public String viewUserName;
    public String icon;
    public String stores_name;
    public String project_name;
    public int logtypeid;
    public int isdeleted;
}
