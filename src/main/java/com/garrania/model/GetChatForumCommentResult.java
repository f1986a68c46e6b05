/*
 * Result with a success flag, a message and a chatList of comments, each with the user's icon,
 * name and id, message text, an id and a time; Other wraps a second chatList.
 */
package com.garrania.model;

import java.util.ArrayList;

public class GetChatForumCommentResult {

    public Boolean isSuccess;
    public String message;
    public ArrayList<Comment> chatList;

    public static class Other{
        public ArrayList<Comment> chatList;
    }

    public static class Comment {
        public String userIcon;
        public String message;
        public String username;
        public String userid;
        public String id;
        public String dateTime;
    }


}
