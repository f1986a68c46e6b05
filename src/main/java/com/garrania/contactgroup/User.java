/*
 * A Serializable record of a chat contact, mapped to a database table through ORMLite's
 * @DatabaseField annotations, with plain getters and setters for most fields.
 */
package com.garrania.contactgroup;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class User implements Serializable {
    /**
     * Fixed, so serialized instances stay readable while the field layout remains compatible.
     */
    private static final long serialVersionUID = -56832655526220L;
    /**
     * ORMLite assigns this id itself when a row is inserted; the class gives it no accessor.
     */
    @DatabaseField(generatedId = true)
    private int id;
    public boolean isSeen;
    public String bubbleText;
    /**
     * One annotation on a declaration with several variables applies to each of them, so all four
     * strings become columns.
     */
    @DatabaseField
    public String userName, icon, lastChatTime,id_user;

    @DatabaseField
    public String file, mime, docId;
    @DatabaseField
    public String lastChatMessage;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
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

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getMime() {
        return mime;
    }

    public void setMime(String mime) {
        this.mime = mime;
    }

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public boolean isSeen() {
        return isSeen;
    }

    public void setSeen(boolean seen) {
        isSeen = seen;
    }

    public String getLastChatMessage() {
        return lastChatMessage;
    }

    public void setLastChatMessage(String lastChatMessage) {
        this.lastChatMessage = lastChatMessage;
    }

    public String getBubbleText() {
        return bubbleText;
    }

    public void setBubbleText(String bubbleText) {
        this.bubbleText = bubbleText;
    }

    public String getId_user() {
        return id_user;
    }

    public void setId_user(String id_user) {
        this.id_user = id_user;
    }
}
