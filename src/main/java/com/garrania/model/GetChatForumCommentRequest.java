/*
 * Request naming a docId and a forumnotetypeid, both strings.
 */
package com.garrania.model;

public class GetChatForumCommentRequest {

    public String docId;
    public String forumnotetypeid;
}
