/*
 * ORMLite-mapped, serializable chat contact: a generated key, a text user id and doc id, login and
 * display names, an avatar reference, the last message with its time, and a seen flag. The
 * database assigns id on insert, and every other value is set by the caller through plain
 * accessors.
 */
package com.garrania.chatnew.db;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class UserInfo implements Serializable {

    /**
     * serialVersionUID : -568326366991222245
     */
    private static final long serialVersionUID = -568326366991222245L;
    // 默认的构造函数 创建一张表必须有一个无参的构造函数
    @DatabaseField(generatedId = true) //记录 表示自增长  主键
    private int id;
    /**
     * A text identifier supplied by the caller, distinct from the generated integer id; nothing
     * here enforces that it is unique.
     */
    @DatabaseField
    private String id_user;
    @DatabaseField
    private String docId;
    @DatabaseField
    private String userName; //登录名称
    @DatabaseField
    private String publishedname; //会话 昵称
    @DatabaseField
    private String icon;
    /**
     * Kept as a String, so any database sort on this column is by text, not by time.
     */
    @DatabaseField
    private String lastChatTime;
    @DatabaseField
    private String lastChatMessage;
    /**
     * Starts false on a new object; the accessors are isSeen and setSeen, while the column keeps
     * the field name isSeen.
     */
    @DatabaseField
    private boolean isSeen; //已读消息


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getId_user() {
        return id_user;
    }

    public void setId_user(String id_user) {
        this.id_user = id_user;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPublishedname() {
        return publishedname;
    }

    public void setPublishedname(String publishedname) {
        this.publishedname = publishedname;
    }

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getLastChatMessage() {
        return lastChatMessage;
    }

    public void setLastChatMessage(String lastChatMessage) {
        this.lastChatMessage = lastChatMessage;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getLastChatTime() {
        return lastChatTime;
    }

    public void setLastChatTime(String lastChatTime) {
        this.lastChatTime = lastChatTime;
    }

    public boolean isSeen() {
        return isSeen;
    }

    /**
     * The parameter is named seen, so the plain field name on the left refers to the field.
     */
    public void setSeen(boolean seen) {
        isSeen = seen;
    }
}
