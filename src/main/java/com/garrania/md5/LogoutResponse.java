package com.garrania.md5;

import com.garrania.model.BaseResult;

public class LogoutResponse extends BaseResult {
}
