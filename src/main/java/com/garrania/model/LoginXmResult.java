/*
 * A reply holder in which error is an int and isSuccess a primitive boolean, defaulting to 0 and
 * false.
 */
package com.garrania.model;

public class LoginXmResult {
  public int error;
  public String status;
  public String message;
  public String iclorisName;
  public String password;
  public boolean isSuccess;
}
