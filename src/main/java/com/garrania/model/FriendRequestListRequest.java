/*
 * Request with a type filter and an itemsLimit, both strings.
 */
package com.garrania.model;

public class FriendRequestListRequest {

    public String type;
    public String itemsLimit;
}
