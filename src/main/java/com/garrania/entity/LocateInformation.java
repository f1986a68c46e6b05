/*
 * Location record stored as an ORMLite table row: each @DatabaseField becomes a column, and id is
 * generated by the database on insert. HKUUID and trandate carry no annotation, so they are held
 * in memory and through Java serialization but are not stored in the table.
 */
package com.garrania.entity;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class LocateInformation implements Serializable {
    public String HKUUID;
    /**
     * generatedId lets the database assign id when the row is created, so a new, unsaved record
     * holds the int default of 0.
     */
    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField
    public String country;//国家
    @DatabaseField
    public String city;//如果是国内，指的是中文，如 深圳市
    @DatabaseField
    public String province;//国内指的是省，如 广东省
    @DatabaseField
    public String geoloc;//地址信息
    @DatabaseField
    public String street_name;//街道名
    @DatabaseField
    public String geoloc_time;
    public String trandate;
    @DatabaseField
    public String altitude;//海拔高度
    @DatabaseField
    public String speed;//速度
    @DatabaseField
    public String course;//航向
    @DatabaseField
    public String horizontalAccuracy;//水平位置精度
    @DatabaseField
    public String verticalAccuracy;//垂直位置的精度
    @DatabaseField
    public String device_on_time;//设备开机时间
    @DatabaseField
    public String device_off_time;//设备关机时间
    @DatabaseField
    public String transportrmk;
    @DatabaseField
    public String district;//如果是国内，指的是区划，如 南山区、龙岗区等
}
