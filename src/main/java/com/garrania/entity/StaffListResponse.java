/*
 * Response holder with a success flag, a message, StaffList rows and PCList entries.
 */
package com.garrania.entity;

import java.util.ArrayList;

public class StaffListResponse {
	public boolean isSuccess;
	public String message;
	public ArrayList<StaffList> list;
	public ArrayList<PCList> pc_list;
}
