/*
 * Password change fields, old, new and confirmation, added to those of MD5Entity.
 */
package com.garrania.model;

import com.garrania.md5.MD5Entity;

public class ChangePasswordRequest extends MD5Entity {

    public String old_password;
    public String new_password;
    public String confirm_password;

}
