package com.garrania.entity;

import com.garrania.model.LoginResultBody;
import com.garrania.rest.IMInfo;

public class RegisterUserResponse {
    private boolean isSuccess;
    private String message;
    private String user_login_sn;
    private IMInfo prosodyim;
    private LoginResultBody other;

    public boolean isSuccess() { return isSuccess; }
    public String getMessage() { return message; }
    public String getUser_login_sn() { return user_login_sn; }
    public IMInfo getProsodyim() { return prosodyim; }
    public LoginResultBody getOther() { return other; }
}
