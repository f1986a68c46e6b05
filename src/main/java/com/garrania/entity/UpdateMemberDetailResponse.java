/*
 * Response holder with only a success flag and a message.
 */
package com.garrania.entity;

public class UpdateMemberDetailResponse {
	public boolean isSuccess;
	public String message;
}
