/*
 * Request naming one member by memappid within a store, together with the user id.
 */
package com.garrania.massemail.entity;

public class MemberInfoRequest {

    public int stores_id;
    public String userid;
    public int memappid;
}
