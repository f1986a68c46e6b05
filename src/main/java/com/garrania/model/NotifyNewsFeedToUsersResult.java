/*
 * A reply holder whose notifiedUsers list is created empty, so it is not null unless it is
 * reassigned.
 */
package com.garrania.model;

import java.util.ArrayList;

public class NotifyNewsFeedToUsersResult {
    public Boolean isSuccess;
    public String message;
    public ArrayList<String> notifiedUsers = new ArrayList<>();
    public String error;
}
