/*
 * Three public string fields with no defaults, all null until assigned.
 */
package com.garrania.model;

public class LoginSmallzhiRequest {
  public String mobile;

  public String scopeid;

  public String sessionlanguage;






}
