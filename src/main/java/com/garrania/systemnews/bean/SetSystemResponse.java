/*
 * Result of a set request: a numeric status, message text and a success flag, all three shown by
 * toString.
 */
package com.garrania.systemnews.bean;

public class SetSystemResponse {


	public int status;
	public String message; 
	public boolean isSuccess;
	

	@Override
	public String toString() {
		return "SetSystemResponse [status=" + status + ", message=" + message + ", isSuccess=" + isSuccess + "]";
	}

}
