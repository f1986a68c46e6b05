/*
 * Holds a user account response: device login records, a profile, a profile picture and status
 * fields, with nested shapes for profile, tags, location and background icon.
 */
package com.garrania.model;

import java.util.ArrayList;
import java.util.List;

public class GetUserAccountResult {

    /**
     * BgIcon is a non-static inner class, so creating one needs an enclosing GetUserAccountResult
     * instance even when it is used inside the static Profile.
     */
    public class BgIcon {
        public String icon;
        public String height;
        public String width;
    }
    /**
     * Starts empty, so it can be iterated without a null check.
     */
    public ArrayList<DeviceInfoItem> deviceInfo = new ArrayList<>();
    /**
     * Declared as Object, so code reading it must check and cast or convert its runtime type
     * before use.
     */
    public Object profile;
    public Boolean isSuccess;
    public String message;
    public String profilePicture;
    /**
     * Primitive int, so 0 when unset.
     */
    public int error;

    public static class Tag {
        public String keywordcaption;
        public String keywordtagid;
        public boolean issys = false;

    }

    public static class Profile {
        public String id_user;
        public String username;
        public String firstname;
        public String surname;
        public String dob;
        public int fansCount;
        public int followCount;
        public int friendCount;
        public BgIcon bgIcon;
        public int favoriteCount;
        public String geoloc_uuid;
        public String gender;
        public String bkgdwfemltableid;
        public String publishedname;
        public String geoloc_id;
        public String displaylanguage;
        public String selfdesc;
        public String personalemail;
        public String mobilenum;
        public String livinglocname;
        public List<Tag> tags;
        public String profilePicture;
        public String statusmessage;
        public Location livinglocgeo;

    }

    public static class Location{
        public String longitude;
        public String latitude;
    }

    public static class DeviceInfoItem {
        public String device;
        public String lastupdate;
        public String client_browser;
        public String logindate;
        public String appversion;
        public String client_os;
        public String userid;
    }
}
