/*
 * Holds one client log record: device and SIM identifiers, network and roaming details, a location
 * fix, and tags for log type, promotion, sharing and target. The values sit in private fields
 * behind getter and setter pairs. No method checks or converts anything: each setter stores its
 * argument as given, null included, and each getter returns what was stored. The timestamp is the
 * only field filled at construction; every other String starts null and every double starts at
 * 0.0.
 */
package com.garrania.model;

import java.util.Date;

public class LogInfoRequest {
    /**
     * Set when the object is created, so it records construction time rather than send time unless
     * setLocal_log_datetime replaces it.
     */
    private Date local_log_datetime = new Date();
    private String network_providers_number; // SIM国家代码+运营商代码
    private String network_providers_name; // 运营商名称
    private String network_providers_national; // 运营商所属国家，如 hu
    private String network_type; // 网络类型
    private String communication_type; // 联网方式
    private String roaming_status;
    private String phone_number;
    private String IMEI; // 国际移动设备身份码
    private String IMSI; // 国际移动用户识别码，就是sim卡码，唯一标识
    /**
     * The location values are primitives, so an unset fix reads as 0.0 and cannot be told apart
     * from a real zero reading.
     */
    private double loc_accuracy; // 定位精度（半径）
    private double loc_longitude; // 经度
    private double loc_latitude; // 纬度
    private double loc_altitude; // 海拔
    private double loc_bearing;
    private String loc_bundle;
    private String loc_provider;
    private String logtypeid;// 记录类型
    private String promotionid;
    private String share_fcode;
    private String mediaapp;
    private String  tourl;


    /**
     * The accessors below are plain reads and writes with no validation, so null or empty strings
     * pass straight through.
     */
    public String getLogtypeid() {
        return logtypeid;
    }
    public void setLogtypeid(String logtypeid) {
        this.logtypeid = logtypeid;
    }


    public String getTourl() {
        return tourl;
    }
    public void setTourl(String tourl) {
        this.tourl = tourl;
    }
    public String  getMediaapp() {
        return mediaapp;
    }
    public void setMediaapp(String mediaapp) {
        this.mediaapp = mediaapp;
    }


    public String getPromotionid() {
        return promotionid;
    }

    public void setPromotionid(String promotionid) {
        this.promotionid = promotionid;
    }

    public String getShare_fcode() {
        return share_fcode;
    }

    public void setShare_fcode(String share_fcode) {
        this.share_fcode = share_fcode;
    }

    /**
     * Returns the stored Date instance itself, so a caller that mutates it, for example with
     * setTime, changes this record's timestamp too.
     */
    public Date getLocal_log_datetime() {
        return local_log_datetime;
    }
    /**
     * Keeps the caller's Date reference, so later changes to that object show up here; passing
     * null makes toString print null.
     */
    public void setLocal_log_datetime(Date local_log_datetime) {
        this.local_log_datetime = local_log_datetime;
    }
    public String getNetwork_providers_number() {
        return network_providers_number;
    }
    public void setNetwork_providers_number(String network_providers_number) {
        this.network_providers_number = network_providers_number;
    }
    public String getNetwork_providers_name() {
        return network_providers_name;
    }
    public void setNetwork_providers_name(String network_providers_name) {
        this.network_providers_name = network_providers_name;
    }
    public String getNetwork_providers_national() {
        return network_providers_national;
    }
    public void setNetwork_providers_national(String network_providers_national) {
        this.network_providers_national = network_providers_national;
    }
    public String getNetwork_type() {
        return network_type;
    }
    public void setNetwork_type(String network_type) {
        this.network_type = network_type;
    }
    public String getCommunication_type() {
        return communication_type;
    }
    public void setCommunication_type(String communication_type) {
        this.communication_type = communication_type;
    }
    public String getRoaming_status() {
        return roaming_status;
    }
    public void setRoaming_status(String roaming_status) {
        this.roaming_status = roaming_status;
    }
    public String getPhone_number() {
        return phone_number;
    }
    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }
    public String getIMEI() {
        return IMEI;
    }
    /**
     * The parameter differs from the field only in the case of its first letter, so the plain
     * assignment reaches the field without this.
     */
    public void setIMEI(String iMEI) {
        IMEI = iMEI;
    }
    public String getIMSI() {
        return IMSI;
    }
    public void setIMSI(String iMSI) {
        IMSI = iMSI;
    }
    public double getLoc_accuracy() {
        return loc_accuracy;
    }
    public void setLoc_accuracy(double loc_accuracy) {
        this.loc_accuracy = loc_accuracy;
    }
    public double getLoc_longitude() {
        return loc_longitude;
    }
    public void setLoc_longitude(double loc_longitude) {
        this.loc_longitude = loc_longitude;
    }
    public double getLoc_latitude() {
        return loc_latitude;
    }
    public void setLoc_latitude(double loc_latitude) {
        this.loc_latitude = loc_latitude;
    }
    public double getLoc_altitude() {
        return loc_altitude;
    }
    public void setLoc_altitude(double loc_altitude) {
        this.loc_altitude = loc_altitude;
    }
    public double getLoc_bearing() {
        return loc_bearing;
    }
    public void setLoc_bearing(double loc_bearing) {
        this.loc_bearing = loc_bearing;
    }
    public String getLoc_bundle() {
        return loc_bundle;
    }
    public void setLoc_bundle(String loc_bundle) {
        this.loc_bundle = loc_bundle;
    }
    public String getLoc_provider() {
        return loc_provider;
    }
    public void setLoc_provider(String loc_provider) {
        this.loc_provider = loc_provider;
    }

    /**
     * Joins fields from local_log_datetime through loc_provider in declaration order. The Date is
     * formatted with Date.toString and the doubles with Java's default text, so 47.5 prints as
     * 47.5 and an unset value as 0.0.
     */
    @Override
    public String toString() {
        // A null String field prints as the word null, because string concatenation converts null
        // that way.
        return "LogInfoRequest [local_log_datetime=" + local_log_datetime
                + ", network_providers_number=" + network_providers_number
                + ", network_providers_name=" + network_providers_name
                + ", network_providers_national=" + network_providers_national
                + ", network_type=" + network_type + ", communication_type="
                + communication_type + ", roaming_status=" + roaming_status
                + ", phone_number=" + phone_number + ", IMEI=" + IMEI
                + ", IMSI=" + IMSI + ", loc_accuracy=" + loc_accuracy
                + ", loc_longitude=" + loc_longitude
                + ", loc_latitude=" + loc_latitude + ", loc_altitude="
                + loc_altitude + ", loc_bearing=" + loc_bearing
                + ", loc_bundle=" + loc_bundle + ", loc_provider="
                + loc_provider + "]";
    }

}
