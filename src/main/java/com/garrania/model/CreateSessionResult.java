/*
 * Adds scopeid, session_id and user_login_sn strings to the BaseResult fields.
 */
package com.garrania.model;

public class CreateSessionResult extends BaseResult {

    public String scopeid;
    public String session_id;
    public String user_login_sn;
}
