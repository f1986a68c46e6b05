/*
 * Common response fields shared by several results below: a boxed success flag, a numeric error
 * code, message, status and login data.
 */
package com.garrania.model;

public class BaseResult {

    public Boolean isSuccess;
    public int error;
    public String message;
    public String status;
    public LoginResult login;
}
