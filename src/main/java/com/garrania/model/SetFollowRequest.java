/*
 * follow is a Boolean object, so besides true and false it may also be null.
 */
package com.garrania.model;

public class SetFollowRequest {
    public String docId;
    public String userId;   // Id_user
    public String storeId;
    public Boolean follow;
}
