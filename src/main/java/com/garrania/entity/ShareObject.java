package com.garrania.entity;

public class ShareObject {
    private String title;
    private String url;
    private String img;
    private String desc;
    private String room;
    private String from;

    public void setTitle(String title) { this.title = title; }
    public void setUrl(String url) { this.url = url; }
    public void setImg(String img) { this.img = img; }
    public void setDesc(String desc) { this.desc = desc; }
    public void setRoom(String room) { this.room = room; }
    public void setFrom(String from) { this.from = from; }
}
