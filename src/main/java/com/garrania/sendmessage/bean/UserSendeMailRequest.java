/*
 * Request body that holds only a project id, pid.
 */
package com.garrania.sendmessage.bean;

public class UserSendeMailRequest {
    public String pid;
}
