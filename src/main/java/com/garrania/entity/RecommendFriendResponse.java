package com.garrania.entity;

import java.util.List;

public class RecommendFriendResponse {
    private List<UserItem> items;

    public List<UserItem> getItems() { return items; }

    public static class UserItem {
        private String id_user;
        private String username;
        private String profilePic;

        public String getId_user() { return id_user; }
        public String getUsername() { return username; }
        public String getProfilePic() { return profilePic; }
    }
}
