/*
 * ORMLite-mapped row for one system message, holding its type, title, text, time, read and offline
 * flags, link, and the related doc, app and comment ids. The database assigns id on insert, while
 * every other value is set through setters by the caller. Nothing here checks or links the values
 * to each other, and toString is the only method beyond plain accessors.
 */
package com.garrania.chatnew.db;

import com.j256.ormlite.field.DatabaseField;

public class SystemMsgInfo {

    private static final long serialVersionUID = -568326366991226567L;
    // 默认的构造函数 创建一张表必须有一个无参的构造函数
    @DatabaseField(generatedId = true) //记录 表示自增长  主键
    private int id;
    /**
     * Separate from id: id is generated by the database on insert, while msgId is whatever the
     * caller sets, so two rows can share the same msgId.
     */
    @DatabaseField
    private int msgId; //消息的id
    @DatabaseField
    private int msgType;//消息的类型
    @DatabaseField
    private String msgTitle;//消息标题（消息类型）
    @DatabaseField
    private String msgContent; //消息内容
    /**
     * Stored as text, so any database ordering on this column compares strings rather than times.
     */
    @DatabaseField
    private String msgEnterdate;//Date->String 消息的时间
    @DatabaseField    // 是否已读
    private boolean isread;
    /**
     * Each of these two flags starts false and only changes through its setter.
     */
    @DatabaseField
    private boolean isDelOutLine;
    @DatabaseField
    private boolean isReadOutLine;

    @DatabaseField
    private String msgUrl; //地址
    @DatabaseField
    private String dynamicDocId;
    /**
     * Held as int here, while SystemMsgTitle_New keeps the app and comment ids as String, so
     * copying between the two needs a conversion.
     */
    @DatabaseField
    private int dynamicAppId;
    @DatabaseField
    private int dynamicCommentId;
    /**
     * Public and without accessors, so callers read and write it directly; toString leaves it out.
     */
    @DatabaseField
    public String ispreviewtime;//是否只是预览时间

    /**
     * Static accessor that returns the class constant; it does not depend on any row.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMsgId() {
        return msgId;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public String getMsgEnterdate() {
        return msgEnterdate;
    }

    public void setMsgEnterdate(String msgEnterdate) {
        this.msgEnterdate = msgEnterdate;
    }

    /**
     * The getter is named isread() rather than isIsread(); ORMLite maps the field itself, so the
     * column keeps the field name.
     */
    public boolean isread() {
        return isread;
    }

    public void setIsread(boolean isread) {
        this.isread = isread;
    }

    public boolean isDelOutLine() {
        return isDelOutLine;
    }

    public void setIsDelOutLine(boolean isDelOutLine) {
        this.isDelOutLine = isDelOutLine;
    }

    public boolean isReadOutLine() {
        return isReadOutLine;
    }

    public void setIsReadOutLine(boolean isReadOutLine) {
        this.isReadOutLine = isReadOutLine;
    }

    public String getMsgUrl() {
        return msgUrl;
    }

    public void setMsgUrl(String msgUrl) {
        this.msgUrl = msgUrl;
    }

    public String getDynamicDocId() {
        return dynamicDocId;
    }

    public void setDynamicDocId(String dynamicDocId) {
        this.dynamicDocId = dynamicDocId;
    }

    public int getDynamicAppId() {
        return dynamicAppId;
    }

    public void setDynamicAppId(int dynamicAppId) {
        this.dynamicAppId = dynamicAppId;
    }

    public int getDynamicCommentId() {
        return dynamicCommentId;
    }

    public void setDynamicCommentId(int dynamicCommentId) {
        this.dynamicCommentId = dynamicCommentId;
    }

    /**
     * Lists every mapped field except ispreviewtime; null strings print as null inside the quotes.
     */
    @Override
    public String toString() {
        return "SystemMsgInfo{" +
                "id=" + id +
                ", msgId=" + msgId +
                ", msgType=" + msgType +
                ", msgTitle='" + msgTitle + '\'' +
                ", msgContent='" + msgContent + '\'' +
                ", msgEnterdate='" + msgEnterdate + '\'' +
                ", isread=" + isread +
                ", isDelOutLine=" + isDelOutLine +
                ", isReadOutLine=" + isReadOutLine +
                ", msgUrl='" + msgUrl + '\'' +
                ", dynamicDocId='" + dynamicDocId + '\'' +
                ", dynamicAppId=" + dynamicAppId +
                ", dynamicCommentId=" + dynamicCommentId +
                '}';
    }
}
