package com.garrania.model;

/**
 * Field names follow the sample below. iosToken is an extra key that the sample does not show.
 */
public class UserRegularUpdateRequest {
  /*  {
        "clientid": "1", "scopeid": "mygreenconnect", "device": "2",
        "appversion": "1.1.8", "sessionlanguage": "en", "device_agent": "Mozilla/5.0 (iPad; CPU OS 6_0 like Mac OS X) AppleWebKit/536.26 (KHTML, like Gecko) Version/6.0 Mobile/10A5355d Safari/8536.25",
        "city_id": "", "country_id": "", "province_id": "",
        "msg": "open", "xmpp_active": true,alerttype:0 for month, 1 for all, 2 for none
        "xy": "", "xy_source": "",
        "district_id": ""
    }
    */
    public String clientid;
    public String scopeid;
    public String device;
    public String appversion;
    public String sessionlanguage;
    public String device_agent;
    public String city_id;
    public String country_id;
    public String province_id;
    public String district_id;
    /**
     * A primitive, so it is always present and defaults to false.
     */
    public boolean xmpp_active;
    public String msg;
    public String xy;
    public String xy_source;
    /**
     * Sent as text, so the codes shown in the sample above are the strings "0", "1" and "2".
     */
    public String alerttype;
    public String iosToken;


}
