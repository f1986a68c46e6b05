/*
 * Plain request holder with two public string fields, pid and pc_code.
 */
package com.garrania.entity;

public class StaffListRequest {
	public String pid;
	public String pc_code;//分组的ID
}
