/*
 * ORMLite-mapped summary row for one message type, holding the latest title, text and time plus an
 * unread count. Fields are public and the class has setters but no getters, so readers use the
 * fields directly.
 */
package com.garrania.chatnew.db;

import com.j256.ormlite.field.DatabaseField;

public class SystemMsgTitle {

    private static final long serialVersionUID = -568326366991226569L;

    @DatabaseField(generatedId = true) //记录 表示自增长  主键
    public int id;
    @DatabaseField
    public int msgType;//消息的类型
    @DatabaseField
    public String msgTitle;//消息标题（消息类型）
    @DatabaseField
    public String msgContent; //消息内容
    @DatabaseField
    public String msgEnterdate; //消息的时间
    /**
     * A plain int with no bounds check here; it defaults to 0 on a new object.
     */
    @DatabaseField
    public int msgUnReadCount; //消息未读数

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Takes the parameter under the name msgTyp and stores it in msgType.
     */
    public void setMsgType(int msgTyp) {
        this.msgType = msgTyp;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public void setMsgEnterdate(String msgEnterdate) {
        this.msgEnterdate = msgEnterdate;
    }

    public void setMsgUnReadCount(int unReadCount) {
        this.msgUnReadCount = unReadCount;
    }

    /**
     * Prints the six mapped fields, with null strings shown as null inside quotes.
     */
    @Override
    public String toString() {
        return "SystemMsgTitle{" +
                "id=" + id +
                ", msgType=" + msgType +
                ", msgTitle='" + msgTitle + '\'' +
                ", msgContent='" + msgContent + '\'' +
                ", msgEnterdate='" + msgEnterdate + '\'' +
                ", msgUnReadCount=" + msgUnReadCount +
                '}';
    }


}
