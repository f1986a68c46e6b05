package com.garrania.entity;

import java.util.ArrayList;
import java.util.List;

public class UserAccountResponse {
    private boolean isSuccess;
    private UserAccount profile;
    private List<String> images;
    public ArrayList<DeviceInfoItem> deviceInfo;

    public boolean isSuccess() { return isSuccess; }
    public UserAccount getProfile() { return profile; }
    public List<String> getImages() { return images; }

    public static class UserAccount {
        private String id_user;
        private String docId;
        private String username;
        private String publishedname;
        private String profilePicture;
        private String gender;
        private String selfdesc;
        private String statusmessage;
        private String livinglocname;
        private String rmk_name;
        private String personalemail;
        private String mobilenum;
        private int followCount;
        private int fansCount;
        private int friendCount;
        private boolean isfriend;
        private boolean followed;
        private List<Tag> tags;
        private BgIcon bgIcon;
        private Geo geo;

        public String getId_user() { return id_user; }
        public String getDocId() { return docId; }
        public String getUsername() { return username; }
        public String getPublishedname() { return publishedname; }
        public String getProfilePicture() { return profilePicture; }
        public String getGender() { return gender; }
        public String getSelfdesc() { return selfdesc; }
        public String getStatusmessage() { return statusmessage; }
        public String getLivinglocname() { return livinglocname; }
        public String getRmk_name() { return rmk_name; }
        public String getPersonalemail() { return personalemail; }
        public String getMobilenum() { return mobilenum; }
        public int getFollowCount() { return followCount; }
        public int getFansCount() { return fansCount; }
        public int getFriendCount() { return friendCount; }
        public boolean isIsfriend() { return isfriend; }
        public boolean isFollowed() { return followed; }
        public void setFollowed(boolean followed) { this.followed = followed; }
        public List<Tag> getTags() { return tags; }
        public BgIcon getBgIcon() { return bgIcon; }
        public Geo getGeo() { return geo; }
    }

    public static class Tag {
        public String keywordcaption;
        public String keywordtagid;
    }

    public static class BgIcon {
        public String icon;
    }

    public static class Geo {
        public Location locgeo_baidu;
    }

    public static class Location {
        public String longitude;
        public String latitude;
    }

    public static class DeviceInfoItem {
        public String devicetype_id;
        public String client_os;
    }
}
