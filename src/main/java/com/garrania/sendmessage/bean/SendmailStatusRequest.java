/*
 * Request body for a send-status report: a message id, a user id and a send result type.
 */
package com.garrania.sendmessage.bean;

public class SendmailStatusRequest {
    public String id;
    public String userid;
    public String sendresulttype;
}
