/*
 * Wraps one DocTaskItem; status and error are Strings here, unlike the int fields in similar
 * responses.
 */
package com.garrania.work.bean;

public class DocTaskSingleResponse {
    public String status;
    public String error;
    public String message;
    public boolean isSuccess;
    public DocTaskItem item;
}
