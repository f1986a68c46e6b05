/*
 * Plain holder of member fields; every field, the ids included, is a String.
 */
package com.garrania.massemail.entity;

public class MemberShare {
    public String fullname;
    public String store_id;
    public String memappid;
    public String belongings_selfkeep;
    public String phone;
}
