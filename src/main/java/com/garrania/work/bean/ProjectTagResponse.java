/*
 * Paged response listing ProjectTag entries. ProjectTag is an inner class, so each instance is
 * tied to an enclosing ProjectTagResponse, and its sortorder is typed Object, so any value type
 * fits.
 */
package com.garrania.work.bean;

import java.util.ArrayList;

public class ProjectTagResponse {

    public int status;
    public int error;
    public String message;
    public boolean isSuccess;
    public int itemCount;
    public int itemIndexMin;
    public int itemIndexMax;
    public ArrayList<ProjectTag> items;

    public class ProjectTag {
        public String keywordcaption;
        public String wfcolor;
        public int keywordtagid;
        public Object sortorder;
        public int tagtypeid;
        public String authoruserid;
        public int project_id;
        public String project_ico;
        public String project_name;
        public boolean isSelected = false;
    }
}
