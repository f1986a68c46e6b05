/*
 * Request body holding a record id, a user id and a store id.
 */
package com.garrania.massemail.entity;

public class EmailDelRequest  {

    public int id;
    public String userid;
    public int stores_id;
}
