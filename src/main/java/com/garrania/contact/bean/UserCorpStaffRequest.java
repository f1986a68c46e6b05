/*
 * Holds a project id and a store id as two public strings.
 */
package com.garrania.contact.bean;

public class UserCorpStaffRequest
{
    public String project_id;
    public String stores_id;
}
