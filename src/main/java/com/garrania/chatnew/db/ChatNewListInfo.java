/*
 * Holds one chat-list entry as an ORMLite-mapped record. Every field marked @DatabaseField becomes
 * a column in the table ORMLite builds for this class, and the getters and setters are the only
 * logic. Most columns are Strings, including ones that hold flags and counts, so readers must
 * parse them and allow null. Fields without the annotation exist only on the object:
 * lastforumnoteid, webLoginItem and pcLogined. The class is also Serializable, so whole instances
 * can be written out and read back with Java serialization, unannotated fields included.
 */
package com.garrania.chatnew.db;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * ORMLite builds instances by reflection through the implicit no-argument constructor, so any
 * constructor added here needs an explicit no-argument one beside it. Column names default to the
 * Java field names. Renaming a field therefore changes the column it maps to, and it will no
 * longer match tables that already exist.
 */
public class ChatNewListInfo implements Serializable {
    /**
     * The fixed version id keeps serialized instances readable after compatible edits. Changing it
     * makes streams written earlier fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -568326366991222220L;
    /**
     * The database assigns this primary key when a row is created, and ORMLite writes the new
     * value back into the field. Objects that were never stored keep the default 0.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String login_userid;
    @DatabaseField
    private String other_userid;
    @DatabaseField
    private String chat_icon;
    @DatabaseField
    private String id_user;
    @DatabaseField
    private String username;
    @DatabaseField
    private String users_sortorder;
    @DatabaseField
    private String chat_username;
    @DatabaseField
    private String lastChatMessage;
    @DatabaseField
    private String lastChatTime;
    @DatabaseField
    private String filedmsgId;
    @DatabaseField
    private String docId;
    /**
     * This is stored as text rather than a boolean column, so callers compare String values and
     * must handle null on rows that never set it.
     */
    @DatabaseField
    private String isSeen;
    @DatabaseField
    private String contentHtml;
    /**
     * This count is kept as a String, so arithmetic on it needs parsing, and a null value must be
     * handled before parsing.
     */
    @DatabaseField
    private String pinned_count;
    @DatabaseField
    private String flag;
    private String lastforumnoteid;// record the latest forum note id
    @DatabaseField
    private String lastsend_forumnoteid;//record the login has sent the latest forum note id
    @DatabaseField
    private String lastrec_forumnoteid;//record received the latest forum note id

    /**
     * Each column below keeps ORMLite's default mapping, so null is stored when a field is left
     * unset.
     */
    @DatabaseField
    private String project_id;
    public String getProject_name() {
        return project_name;
    }

    public void setProject_name(String project_name) {
        this.project_name = project_name;
    }

    @DatabaseField
    private String project_name;

    public String getStores_id() {
        return stores_id;
    }

    public void setStores_id(String stores_id) {
        this.stores_id = stores_id;
    }

    public String getStores_name() {
        return stores_name;
    }

    public void setStores_name(String stores_name) {
        this.stores_name = stores_name;
    }

    @DatabaseField
  private String stores_id;
    @DatabaseField
   private String stores_name;
    /**
     * This field is public and annotated, so code can write it directly without the setter and it
     * is still persisted. A row that never set it stores 0.
     */
    @DatabaseField
    public int keywordtagid;
    @DatabaseField
    public String keywordcaption;

    public int getKeywordtagid() {
        return keywordtagid;
    }

    public void setKeywordtagid(int keywordtagid) {
        this.keywordtagid = keywordtagid;
    }

    public String getKeywordcaption() {
        return keywordcaption;
    }

    public void setKeywordcaption(String keywordcaption) {
        this.keywordcaption = keywordcaption;
    }


    /**
     * The accessor uses the is prefix because the backing field is a boolean.
     */
    public boolean isUserIntField4() {
        return UserIntField4;
    }

    public void setUserIntField4(boolean userIntField4) {
        UserIntField4 = userIntField4;
    }

    @DatabaseField
    private boolean UserIntField4;
    public boolean webLoginItem;
    public boolean pcLogined;

    public String getUsers_sortorder() {
        return users_sortorder;
    }
    public void setUsers_sortorder(String users_sortorder) {
        this.users_sortorder = users_sortorder;
    }

    public String getPinned_count() {
        return pinned_count;
    }
    public void setPinned_count(String pinned_count) {
        this.pinned_count = pinned_count;
    }
    public String getChatType() {
        return chatType;
    }
    public void setChatType(String chatType) {
        this.chatType = chatType;
    }
    @DatabaseField
    private String chatType;

    public String getLastforumnoteid() {
        return lastforumnoteid;
    }

    public void setLastforumnoteid(String lastforumnoteid) {
        this.lastforumnoteid = lastforumnoteid;
    }

    public String getLastsend_forumnoteid() {
        return lastsend_forumnoteid;
    }

    public void setLastsend_forumnoteid(String lastsend_forumnoteid) {
        this.lastsend_forumnoteid = lastsend_forumnoteid;
    }

    public String getLastrec_forumnoteid() {
        return lastrec_forumnoteid;
    }

    public void setLastrec_forumnoteid(String lastrec_forumnoteid) {
        this.lastrec_forumnoteid = lastrec_forumnoteid;
    }
    public String getProject_id() {
        return project_id;
    }
    public void setProject_id(String project_id) {
        this.project_id = project_id;
    }
    public String getOther_userid() {
        return other_userid;
    }

    public void setOther_userid(String other_userid) {
        this.other_userid = other_userid;
    }


    public String getFlag() {
        return flag;
    }
    public void setFlag(String flag) {this.flag=flag;}

    public String getVoiceName() {
        return voiceName;
    }
    public void setVoiceName(String voiceName) {this.voiceName=voiceName;}

     @DatabaseField
    private String voiceName;
    /**
     * The duration is returned as the raw stored String. Callers that need a number must parse it
     * and handle null or non-numeric text themselves.
     */
    public String getDuration() {
        return duration;
    }
    public void setDuration(String duration) {this.duration=duration;}
    @DatabaseField
    private String duration;
    public String getIsSended() {
        return isSended;
    }

    public void setIsSended(String isSended) {
        this.isSended = isSended;
    }

    @DatabaseField
    private String isSended;
    @DatabaseField
    private String icon;
    @DatabaseField
    private String appname;
    @DatabaseField
    private String subject;
    @DatabaseField
    private String backgroundColor;
    @DatabaseField
    private String bubbleText;

    @DatabaseField
    private String app_icon; // webapp icon

    @DatabaseField
    private String appid;

    @DatabaseField
    private String muteStatus;

    /**
     * This is a primitive int column, so a row created without setting it stores 0, never null.
     */
    @DatabaseField
    private int at_count;

    /**
     * This is an int column with no bounds applied by this class. An unset row stores 0.
     */
    @DatabaseField
    private int wfstateseq;

    public  String getApp_icon() {
        return app_icon;
    }
    public  void setApp_icon(String app_icon) {
        this.app_icon = app_icon;
    }

    public int getId() {
        return id;
    }
    /**
     * Setting the id by hand makes ORMLite's update and delete calls target the row with that key.
     * It should therefore carry a value that came from the database.
     */
    public void setId(int id) {
        this.id = id;
    }
    public String getLogin_userid() {
        return login_userid;
    }
    public void setLogin_userid(String login_userid) {
        this.login_userid = login_userid;
    }
    public String getChat_icon() {
        return chat_icon;
    }
    public void setChat_icon(String chat_icon) {
        this.chat_icon = chat_icon;
    }
    public String getId_user() {
        return id_user;
    }
    public void setId_user(String id_user) {
        this.id_user = id_user;
    }
    public String getUsername() {
        return username;
    }
    public void setUsername(String username) {
        this.username = username;
    }
    public String getLastChatTime() {
        return lastChatTime;
    }
    public void setLastChatTime(String lastChatTime) {
        this.lastChatTime = lastChatTime;
    }
    public String getFiledmsgId() {
        return filedmsgId;
    }
    public void setFiledmsgId(String filedmsgId) {
        this.filedmsgId = filedmsgId;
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
    public String getContentHtml() {
        return contentHtml;
    }
    public void setContentHtml(String contentHtml) {
        this.contentHtml = contentHtml;
    }
    public String getChat_username() {
        return chat_username;
    }
    public void setChat_username(String chat_username) {
        this.chat_username = chat_username;
    }
    /**
     * This returns the raw stored text with no conversion. Null means the value was never set or
     * was loaded from a row where it is empty.
     */
    public String getIsSeen() {
        return isSeen;
    }
    public void setIsSeen(String isSeen) {
        this.isSeen = isSeen;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getAppname() {
        return appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getBubbleText() {
        return bubbleText;
    }

    public void setBubbleText(String bubbleText) {
        this.bubbleText = bubbleText;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * Like the other status fields, this is a String returned as stored, so interpreting its
     * values is left to the callers.
     */
    public String getMuteStatus() {
        return muteStatus;
    }

    public void setMuteStatus(String muteStatus) {
        this.muteStatus = muteStatus;
    }

    /**
     * This returns the stored int directly. It is 0 both when nothing was counted and when the
     * field was never set, so the two cases cannot be told apart.
     */
    public int getAt_count() {
        return at_count;
    }

    public void setAt_count(int at_count) {
        this.at_count = at_count;
    }

    public int getWfstateseq() {
        return wfstateseq;
    }

    /**
     * The value is stored as given, with no range check, and it is persisted only when the object
     * is next created or updated through ORMLite.
     */
    public void setWfstateseq(int wfstateseq) {
        this.wfstateseq = wfstateseq;
    }
}
