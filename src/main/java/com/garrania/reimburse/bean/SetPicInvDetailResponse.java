/*
 * A result-only response made of status, message, success flag and error code, with no payload.
 * toString prints all four fields.
 */
package com.garrania.reimburse.bean;

public class SetPicInvDetailResponse {
    public int status;
    public String message;
    public boolean isSuccess;
    public int error;

    @Override
    public String toString() {
        return "SetPicInvDetailResponse{" +
                "status=" + status +
                ", message='" + message + '\'' +
                ", isSuccess=" + isSuccess +
                ", error=" + error +
                '}';
    }
}
