/*
 * Maps one ORMLite table row with a database-generated chat_id, an indexed docId and three further
 * String columns, exposed through getters and setters; it is Serializable with a fixed
 * serialVersionUID.
 */
package com.garrania.chatforum.db;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class ChatForumInfoBak implements Serializable {

    @DatabaseField(generatedId = true)
    private int chat_id;
    /**
     * Indexed so queries filtering by docId avoid a full table scan; the index does not make docId
     * unique.
     */
    @DatabaseField(index = true)
    private String docId;
    @DatabaseField
    private String id;
    @DatabaseField
    private String mime;
    @DatabaseField
    private String vdoThumbnail;

    public int getChat_id() {
        return chat_id;
    }

    public void setChat_id(int chat_id) {
        this.chat_id = chat_id;
    }

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }


    public String getVdoThumbnail() {
        return vdoThumbnail;
    }

    public void setVdoThumbnail(String vdoThumbnail) {
        this.vdoThumbnail = vdoThumbnail;
    }

    public String getMime() {
        return mime;
    }

    public void setMime(String mime) {
        this.mime = mime;
    }

    private static final long serialVersionUID = -5683263669913333L;

}
