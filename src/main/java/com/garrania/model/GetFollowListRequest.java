/*
 * Request with a search_id_user and a search_type, both strings.
 */
package com.garrania.model;

public class GetFollowListRequest {

    public String search_id_user;
    public String search_type;
}
