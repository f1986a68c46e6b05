package com.garrania.model;

/**
 * Covers every key in the sample below, plus further profile fields from profilePicture onward.
 */
public class SetUserAccountProfileRequest {
   /* {
        "id_user": "uuid",
            "displaylanguage": "en",
            "mobilenum": "xxx",
            "personalemail": "xxx",
            "publishedname": "xxx",
            "statusmessage": "xxx",
            "is_nfcuser": "0/1",
            "bkgdwfemltableid": "uuid2",
            "livinglocgeo": {
            "latitude": "27.32837485839853",
                    "longitude": "20.23764586837635"
        },
        "livinglocname": "xxx",
            "geoloc_uuid": "xxx",
            "geoloc_id": "xxx"
    }*/

    public String id_user;
    public String displaylanguage;
    public String mobilenum;
    public String personalemail;
    public String publishedname;
    public String statusmessage;
    public String is_nfcuser;
    public String bkgdwfemltableid;
    /**
     * Coordinates are kept as text, so all the digits shown in the sample are sent unchanged.
     */
    public Location livinglocgeo;
    public String livinglocname;
    public String geoloc_uuid;
    public String geoloc_id;
    public String profilePicture;
    public String dob;
    public String gender;
    public String firstname;
    public String surname;
    public String username;
    public String selfdesc;

    /**
     * Sent as text, in the same form as is_nfcuser.
     */
    public String is_elderlyuser;
    public static class Location {
        public String longitude;
        public String latitude;
    }
}
