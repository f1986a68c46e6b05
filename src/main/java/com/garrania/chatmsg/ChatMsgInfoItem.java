package com.garrania.chatmsg;

import android.graphics.drawable.Drawable;

public class ChatMsgInfoItem {
    private String title;
    private String content;
    private String imgUrl;
    private String wfcolor;
    private String wfstateseq;
    public Drawable drawable;
    public String notificationKey;
    public String notificationStatus;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getImgUrl() { return imgUrl; }
    public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
    public String getWfcolor() { return wfcolor; }
    public void setWfcolor(String wfcolor) { this.wfcolor = wfcolor; }
    public String getWfstateseq() { return wfstateseq; }
    public void setWfstateseq(String wfstateseq) { this.wfstateseq = wfstateseq; }
}
