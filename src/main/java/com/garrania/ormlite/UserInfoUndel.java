package com.garrania.ormlite;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * The remark name the logged-in user (loginUserId) gave a contact (userId); kept in the database
 * file that log-out does not clear.
 */
public class UserInfoUndel implements Serializable {
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private String loginUserId;
	@DatabaseField
	private String userId;
	@DatabaseField
	private String rmkName;

	public void setLoginUserId(String loginUserId) {
		this.loginUserId = loginUserId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setRmkName(String rmkName) {
		this.rmkName = rmkName;
	}

}
