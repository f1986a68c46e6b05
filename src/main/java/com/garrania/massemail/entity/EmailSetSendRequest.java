/*
 * Serializable request holding user, record, batch, promotion and store identifiers.
 */
package com.garrania.massemail.entity;

import java.io.Serializable;

public class EmailSetSendRequest implements Serializable {

	public String userid;
	public int id;
	public String emailbatchid;
	public String promotionid;
	public int stores_id;
}
