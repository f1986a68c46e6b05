/*
 * Names one document and an array of target user ids. The array starts null and must be assigned
 * whole.
 */
package com.garrania.model;

public class NotifyNewsFeedToUsersRequest {
    public String docId;
    public String[] targetuserids;
}
