package com.garrania.model;

public class SetRSVPGuestjoinRequest {
    /**
     * A String, so the values are sent as the text "0", "1" or "-1".
     */
    public String guestanswerid;  //0 - not sure, 1 - will attend, -1 - will not attend
    public String wfpollid;
}
