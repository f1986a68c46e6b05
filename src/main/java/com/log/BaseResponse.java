/*
 * Server reply body; crash log upload checks only status, 1 meaning success.
 */
package com.log;

public class BaseResponse {
	public boolean isSuccess;
	public String msg;
	public int status;
	public String message;

	public String msg0;
	public String msg1;
	public String msg2;
	public String msg3;
}
