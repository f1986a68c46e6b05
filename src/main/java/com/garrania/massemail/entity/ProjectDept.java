/*
 * Response shapes for a project's departments and categories; the request carries only a pid
 * string. The department response lists DeptEntity entries, each with its own DeptPost list. The
 * category response lists DeptPost entries directly. Both responses use isSuccess and message
 * instead of the status and msg used elsewhere.
 */
package com.garrania.massemail.entity;

import java.util.ArrayList;

public class ProjectDept {

    public static class ProjectDeptRequest {

        public String pid;

    }

    public static class ProjectDeptResponse{

        public String message;
        public boolean isSuccess;
        public ArrayList<DeptEntity> post_list;

    }

    public static class ProjectCateResponse{

        public boolean isSuccess;
        public String message;
        public ArrayList<DeptPost> cat_list;


    }


    public static class DeptEntity {

        public String pdept_id;
        public String dept_name;
        public ArrayList<DeptPost> postlist;

    }

    /**
     * A non-static inner class, so creating one with new needs an enclosing ProjectDept instance.
     * count is a String, and isSelected starts as false.
     */
    public class DeptPost {

        public String ppost_id;
        public String postname;
        public String category_id;
        public String count;
        public boolean isSelected;

        public String cat_name;


    }
}
