/*
 * Response holding an int status, a String error, a success flag and one DocTaskItem.
 */
package com.garrania.work.bean;

public class IssueWorkResponse {
    public int status;
    public String message;
    public String error;
    public boolean isSuccess;
    public DocTaskItem item;
}
