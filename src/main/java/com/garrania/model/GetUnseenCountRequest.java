/*
 * Carries the user id and type whose unseen count is requested.
 */
package com.garrania.model;

public class GetUnseenCountRequest {
    public String id_user;
    public String type;
}
