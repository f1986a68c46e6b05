package com.garrania.model;

public class SetRSVPGuestjoinResult {
    //    {“isSuccess”: true/false, “message”: “errorMsg/success info”, “astatusid”: “1”/”0”/”-1”/empty}
    public Boolean isSuccess;
    public String message;
    /**
     * Per the sample above, this may also be empty, not only "1", "0" or "-1".
     */
    public String astatusid;
}
