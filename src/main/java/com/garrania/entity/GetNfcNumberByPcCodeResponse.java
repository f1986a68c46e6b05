/*
 * Response holder with member fields. memappid is an int here, while GetMemberDetailRequest holds
 * it as a String, so callers convert between the two.
 */
package com.garrania.entity;

public class GetNfcNumberByPcCodeResponse {
    public int memappid;
    public String fullname;
    public String nfc_number;
    public String member_code;
    public String cardid;
    public String mobilenum;
    public String message;
    public boolean isSuccess;
}
