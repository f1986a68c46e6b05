/*
 * Plain project entry record plus an isSelect flag, which defaults to false.
 */
package com.garrania.work.bean;

public class Enterprise {
    public int workerid;
    public String project_name;
    public int project_id;
    public String UserIntField3;
    public String UserIntField1;
    public String project_logo_url;
    public String userName;

     public boolean isSelect;//logic use
}
