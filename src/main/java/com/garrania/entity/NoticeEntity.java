/*
 * Holds a single notice record: ids for the app, document, users and room, and display text such
 * as subject, bubbleText and message. Image, voice, map, file and video messages each get their
 * own payload, held as an untyped HashMap<String, Object>. A share payload sits in the nested
 * ShareObj. The accessors are plain get/set pairs with no checks, and completed can be read
 * through both isCompleted() and getCompleted().
 */
package com.garrania.entity;

import java.util.HashMap;

public class NoticeEntity {
    private String fileUrl;
    private String id;
    private String appid;
    private String docId;
    private String otheruserid;
    private String dateTime;
    private String appicon;
    private String bubbleText;
    private String subject;
    private String appname;
    private String chat_username;
    private String message;
    private String userIcon;
    private String viewusername;
    /**
     * Typed as Object, so any value type can be stored here. Both getters return it unchanged, so
     * readers must check its runtime type, and null, before treating it as a flag.
     */
    private Object completed;
    private String userid;
    private String mime;
    /**
     * These three forum-note id fields each have their own accessor pair; nothing here relates
     * their values to one another.
     */
    private String lastforumnoteid;
    private String lastrec_forumnoteid;
    private String lastsend_forumnoteid;
    private String wfstateseq;

    /**
     * Room at notice level. ShareObj has its own room field, and the two are set independently.
     */
    private String room;
    private ShareObj share_obj;
    /**
     * Static nested class of public strings; title, desc, room, from and url stay null until
     * assigned.
     */
    public static class ShareObj{
        public String title;
        public String desc;
        public String room;
        public String from;
        public String url;
    }

    public String getWfstateseq() {
        return wfstateseq;
    }

    public void setWfstateseq(String wfstateseq) {
        this.wfstateseq = wfstateseq;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getLastforumnoteid() {
        return lastforumnoteid;
    }

    public void setLastforumnoteid(String lastforumnoteid) {
        this.lastforumnoteid = lastforumnoteid;
    }

    public HashMap<String, Object> getVideoMsg() {
        return videoMsg;
    }

    public void setVideoMsg(HashMap<String, Object> videoMsg) {
        this.videoMsg = videoMsg;
    }

    /**
     * Payload maps like this one are held by reference: setters keep the caller's map and getters
     * hand back that same map, so edits made on either side are shared.
     */
    private HashMap<String, Object> videoMsg;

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

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMime() {
        return mime;
    }

    public void setMime(String mime) {
        this.mime = mime;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getOtheruserid() {
        return otheruserid;
    }

    public void setOtheruserid(String otheruserid) {
        this.otheruserid = otheruserid;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getAppicon() {
        return appicon;
    }

    public void setAppicon(String appicon) {
        this.appicon = appicon;
    }

    public String getBubbleText() {
        return bubbleText;
    }

    public void setBubbleText(String bubbleText) {
        this.bubbleText = bubbleText;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getAppname() {
        return appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public String getChat_username() {
        return chat_username;
    }

    public void setChat_username(String chat_username) {
        this.chat_username = chat_username;
    }

    public HashMap<String, Object> getImageMsg() {
        return imageMsg;
    }

    public void setImageMsg(HashMap<String, Object> imageMsg) {
        this.imageMsg = imageMsg;
    }

    /**
     * Null until setImageMsg is called, so readers must null-check before looking up keys; the
     * same holds for the voice, map, file and video maps.
     */
    private HashMap<String, Object> imageMsg;

    public HashMap<String, Object> getVoiceMsg() {
        return voiceMsg;
    }

    public void setVoiceMsg(HashMap<String, Object> voiceMsg) {
        this.voiceMsg = voiceMsg;
    }

    private HashMap<String, Object> voiceMsg;

    public HashMap<String, Object> getMapMsg() {
        return mapMsg;
    }

    public void setMapMsg(HashMap<String, Object> mapMsg) {
        this.mapMsg = mapMsg;
    }

    private HashMap<String, Object> mapMsg;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getViewusername() {
        return viewusername;
    }

    public void setViewusername(String viewusername) {
        this.viewusername = viewusername;
    }

    /**
     * Has a boolean-style name but returns Object, the same value that getCompleted() returns.
     */
    public Object isCompleted() {
        return completed;
    }

    public void setCompleted(Object completed) {
        this.completed = completed;
    }

    public HashMap<String, Object> getFileMsg() {
        return fileMsg;
    }

    public void setFileMsg(HashMap<String, Object> fileMsg) {
        this.fileMsg = fileMsg;
    }

    private HashMap<String,Object> fileMsg;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    /**
     * Second getter for completed, returning exactly what isCompleted() returns.
     */
    public Object getCompleted() {
        return completed;
    }

    public ShareObj getShare_obj() {
        return share_obj;
    }

    public void setShare_obj(ShareObj share_obj) {
        this.share_obj = share_obj;
    }

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }
}
