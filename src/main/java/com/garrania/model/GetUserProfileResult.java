/*
 * Holds profile data as nested maps alongside Unit, a typed record made of strings.
 */
package com.garrania.model;

import java.util.ArrayList;
import java.util.HashMap;

public class GetUserProfileResult {
    /**
     * Starts empty; each element maps string keys to lists of string-to-string maps, so values are
     * read by key with no type checking.
     */
    public ArrayList<HashMap<String, ArrayList<HashMap<String, String>>>> profile = new ArrayList<>();
    public Boolean isSuccess;
    public String message;

    /**
     * All Unit fields, dates and flags included, are strings.
     */
    public static class Unit {
        public String startdate;
        public String btnname;
        public String deleted;
        public String slevel;
        public String ptemplateid;
        public String dspec;
        public String deletedate;
        public String psectionid;
        public String pname;
        public String dname;
        public String geoloc;
        public String lookupcaption;
        public String userid;
        public String wfformdocid;
        public String enddate;
        public String uprofileid;
        public String urlwebsite;
        public String phonenum;
        public String ptemplatename;
        public String email;
        public String enterdate;
    }
}
