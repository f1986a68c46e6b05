/*
 * Request holder pairing a memappid with an lds_num value.
 */
package com.garrania.entity;

public class UpdateMemberDetailRequest {
	public String memappid;
	//工人劳动力证编号
	public String lds_num;
}
