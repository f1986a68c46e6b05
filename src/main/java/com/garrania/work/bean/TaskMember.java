/*
 * Serializable base for WorkerMember with two selection flags, false by default, plus an icon, an
 * int scopeid, a viewUserName and an id_user.
 */
package com.garrania.work.bean;

import java.io.Serializable;

public class TaskMember implements Serializable {
    public boolean isSelected;
    public boolean isSearchSelected;



    public String icon;
    public int scopeid;
    public String viewUserName;
    public String id_user;
}
