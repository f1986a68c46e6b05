/*
 * A flat holder of public string fields for a document, store and goods ids, a device-local time,
 * location details, device identifiers and phone network state. None of the fields has a default.
 */
package com.garrania.model;

public class LogInformationRequest {
    public String wfformdocid;
    public String stores_id;
    public String goods_id;

    public String local_log_datetime;

    public String loc_altitude;
    public String loc_accuracy;
    public String loc_bearing;
    public String loc_provider;
    public String loc_bundle;

    public String IMEI;
    public String IMSI;

    public String network_providers_number;
    public String network_providers_name;
    public String network_type;
    public String network_providers_national;
    public String phone_number;
    public String roaming_status;
}
