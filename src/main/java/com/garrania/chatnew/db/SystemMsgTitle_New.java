/*
 * ORMLite-mapped summary row for a message, extending SystemMsgTitle with the message id, a read
 * marker, a link and related doc, app, comment and forum-note ids. All fields are public and there
 * are no setters, so callers fill and read them directly.
 */
package com.garrania.chatnew.db;

import com.j256.ormlite.field.DatabaseField;

public class SystemMsgTitle_New {

    /**
     * serialVersionUID : -568326366991227569
     */
    private static final long serialVersionUID = -568326366991227569L;

    @DatabaseField(generatedId = true) //记录 表示自增长  主键
    public int id;
    @DatabaseField
    public int msgId;
    /**
     * An int here, unlike the boolean isread in SystemMsgInfo, so a conversion is needed when
     * copying between them.
     */
    @DatabaseField
    public int isread;

    @DatabaseField
    public int msgType;//消息的类型
    @DatabaseField
    public String msgContent; //消息内容
    @DatabaseField
    public String msgEnterdate; //消息的时间
    @DatabaseField
    public int msgUnReadCount; //消息未读数

    @DatabaseField
    public String msgUrl; //地址
    @DatabaseField
    public String dynamicDocId;
    /**
     * Both ids are Strings here but ints in SystemMsgInfo.
     */
    @DatabaseField
    public String dynamicAppId;
    @DatabaseField
    public String dynamicCommentId;
    @DatabaseField
    public String ispreviewtime;// 是否只是预览时间
    @DatabaseField
    public String msgForumnoteId;

    /**
     * Lists the mapped fields except ispreviewtime; null strings print as null inside the quotes.
     */
    @Override
    public String toString() {
        return "SystemMsgTitle_New{" +
                "id=" + id +
                ", msgId=" + msgId +
                ", isread=" + isread +
                ", msgType=" + msgType +
                ", msgContent='" + msgContent + '\'' +
                ", msgEnterdate='" + msgEnterdate + '\'' +
                ", msgUnReadCount=" + msgUnReadCount +
                ", msgUrl='" + msgUrl + '\'' +
                ", dynamicDocId='" + dynamicDocId + '\'' +
                ", dynamicAppId='" + dynamicAppId + '\'' +
                ", dynamicCommentId='" + dynamicCommentId + '\'' +
                ", msgForumnoteId='" + msgForumnoteId + '\'' +
                '}';
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
