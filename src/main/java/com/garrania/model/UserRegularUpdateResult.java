/*
 * A reply holder made of status fields, settings held as strings, an XmppUser with IM credentials,
 * a Prosodyim server entry, a free-form panelitem map and a list of tab bars. No field has an
 * initializer, so object fields start null, the int starts at 0 and the booleans start false.
 */
package com.garrania.model;

import java.util.ArrayList;
import java.util.HashMap;

public class UserRegularUpdateResult {

    public static class Prosodyim{
        public String domain;
        public String host;
        public String port;
        public String php_lock_time;
    }

    public static class Panelitem{

    }

    public static class XmppUser{
        public String iosToken;
        public String im_password;
        public String im_username;
    }

    public class Tabbar {
        public String bubbleText;
        public boolean isdefault;
        public String name;
        public int type;
    }

    /**
     * error is an int and isSuccess is a Boolean object, so an unset error reads 0 while an unset
     * isSuccess stays null.
     */
    public int error;
    public String status;
    public String message;
    public Boolean isSuccess;
    public String needappupdate;
    public String displaylanguage;
    public String is_nfcuser;
    public String is_elderlyuser;
    public String mainurl;

    public String iosToken;

    /**
     * The values are typed only as Object, so each one must be cast after lookup by its string
     * key.
     */
    public HashMap<String, Object> panelitem;
    public XmppUser user;
    public Prosodyim prosodyim;
    public String tabbar_date;
    /**
     * The elements are GetUserTabbarsResult.Tabbar objects, and the list itself starts null.
     */
    public ArrayList<GetUserTabbarsResult.Tabbar> tabbars;
    public boolean ismerchant ;
    public boolean web_login ;
}
