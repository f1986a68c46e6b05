package com.garrania.entity;

import java.util.List;

public class SearchUserResponse {
    private List<User> userList;

    public List<User> getUserList() { return userList; }

    public static class User {
        private String id_user;
        private String username;
        private String profilePic;
        private String android_iconStr;
        private String ios_iconStr;
        private String pc_iconStr;
        private String noline_iconStr;

        public String getId_user() { return id_user; }
        public String getUsername() { return username; }
        public String getProfilePic() { return profilePic; }
        public String getAndroid_iconStr() { return android_iconStr; }
        public void setAndroid_iconStr(String android_iconStr) { this.android_iconStr = android_iconStr; }
        public String getIos_iconStr() { return ios_iconStr; }
        public void setIos_iconStr(String ios_iconStr) { this.ios_iconStr = ios_iconStr; }
        public String getPc_iconStr() { return pc_iconStr; }
        public void setPc_iconStr(String pc_iconStr) { this.pc_iconStr = pc_iconStr; }
        public String getNoline_iconStr() { return noline_iconStr; }
    }
}
