/*
 * Request and response shapes for creating a personal tag. The request lists users by id, with a
 * color and a published name, and the response returns the tag as AddPersonalTag.
 */
package com.garrania.matter.bean;

import com.garrania.tagmanage.entity.AddPersonalTag;

import java.util.ArrayList;

public class AddMatterTag {
    public static class AddMatterTagRequest{
        public boolean checkNumber;
        public String publishedname;
        public ArrayList<AddTagUser> users;
        public String wfcolor;
    }
    public static class AddMatterTagResponse{
        public boolean isSuccess;
        public String msg;
        public AddPersonalTag keyword;
    }
    public static class AddTagUser{
        public AddTagUser(String userid){
            this.userid=userid;
        }
        public String userid;
    }

}
