/*
 * Result holding only a success flag and a message.
 */
package com.garrania.entity;

public class CheckMemberDetailResponse {
    public boolean isSuccess;
    public String message;
}
