/*
 * Request body with a docId and a type string.
 */
package com.garrania.model;

public class AnswerFriendRequest {

    public String docId;
    public String type;
}
