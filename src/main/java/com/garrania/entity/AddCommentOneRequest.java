/*
 * Holds the body of an add-comment request: text, image data, duration, a bot command id, an
 * optional share card and shared document, target users, a type flag and an app id. Getters and
 * setters store and return values with no validation or defaults, so every field starts null until
 * set.
 */
package com.garrania.entity;

public class AddCommentOneRequest {

    private String command_text;
    private String imageData;
    private String duration;
    private String cmd_bot_id;
    private ShareObject share_obj;// 分享卡片
    private String share_docid;//  分享文档id
    private String crmk;
    private String c_forumnoteid;//  从新编辑文档Id
    private String re_forumnoteid;// 被 @ 评论的文档id

    /**
     * The setter keeps the caller's array itself rather than a copy, so later edits to that array
     * show up here.
     */
    private String[] target_userids;
    private String formdocid;
    private String type;//  为1的时候,就是发一个系统通知@所有人 type(1,所有人,2群助理)
    private String appid;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getCommand_text() {
        return command_text;
    }

    public void setCommand_text(String command_text) {
        this.command_text = command_text;
    }

    public String getImageData() {
        return imageData;
    }

    public void setImageData(String imageData) {
        this.imageData = imageData;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getCmd_bot_id() {
        return cmd_bot_id;
    }

    public void setCmd_bot_id(String cmd_bot_id) {
        this.cmd_bot_id = cmd_bot_id;
    }

    public ShareObject getShare_obj() {
        return share_obj;
    }

    public void setShare_obj(ShareObject share_obj) {
        this.share_obj = share_obj;
    }

    public String getShare_docid() {
        return share_docid;
    }

    public void setShare_docid(String share_docid) {
        this.share_docid = share_docid;
    }

    public String getCrmk() {
        return crmk;
    }

    public void setCrmk(String crmk) {
        this.crmk = crmk;
    }

    public String getC_forumnoteid() {
        return c_forumnoteid;
    }

    public void setC_forumnoteid(String c_forumnoteid) {
        this.c_forumnoteid = c_forumnoteid;
    }

    public String getRe_forumnoteid() {
        return re_forumnoteid;
    }

    public void setRe_forumnoteid(String re_forumnoteid) {
        this.re_forumnoteid = re_forumnoteid;
    }

    public String[] getTarget_userids() {
        return target_userids;
    }

    public void setTarget_userids(String[] target_userids) {
        this.target_userids = target_userids;
    }

    /**
     * Reads the field formdocid, but the accessor pair for it is spelled Fromdocid, so code that
     * looks the value up by accessor name must use that spelling.
     */
    public String getFromdocid() {
        return formdocid;
    }

    /**
     * Kept as a String, so a check for the value 1 must compare text, not a number.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setFromdocid(String formdocid) {
        this.formdocid = formdocid;
    }
}
