package com.garrania.rest;

public class CommentRequest {
    private String imageData;
    private String c_forumnoteid;

    public void setImageData(String imageData) { this.imageData = imageData; }
    public void setC_forumnoteid(String c_forumnoteid) { this.c_forumnoteid = c_forumnoteid; }
}
