/*
 * Status response whose toString prints all four fields, quoting only message, so a null message
 * shows as 'null'.
 */
package com.garrania.work.bean;

public class SetDocTaskResponse {
    public int status;
    public int error;
    public String message;
    public boolean isSuccess;
    @Override
    public String toString() {
        return "SetDocTaskResponse{" +
                "status=" + status +
                ", error=" + error +
                ", message='" + message + '\'' +
                ", isSuccess=" + isSuccess +
                '}';
    }
}
