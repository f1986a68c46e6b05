/*
 * Adds two public session id strings to the fields inherited from BaseResult.
 */
package com.garrania.md5;

import com.garrania.model.BaseResult;

public class LogoutSessionidResponse extends BaseResult{
	public String logout_session_id;
	public String session_id;
}
