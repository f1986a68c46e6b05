/*
 * Reply to a send-status report, which neither fragment's callback reads.
 */
package com.garrania.sendmessage.bean;

public class SendmailStatusResponse {
    public String msg;
    public boolean isSuccess;
}
