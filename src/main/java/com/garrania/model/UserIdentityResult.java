package com.garrania.model;

public class UserIdentityResult extends BaseResult {
    //{"isSuccess":true,"message":"CCCNPTMZCE is already registered.","other":"Id:SPCEHOPAIJ;verify_id:BBYQTPKGBH"}
    public String id;
}
