/*
 * Holds the inputs for adding one comment whose image arrives as a string: image data, a duration,
 * the c_forumnoteid document id and crmk. Each is a String that starts null and is stored and
 * returned unchanged through plain getter/setter pairs.
 */
package com.garrania.entity;

public class AddCommentOneBase64Request {
    private String imageData;
    private String duration;
    private String c_forumnoteid;
    private  String crmk;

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

    public String getC_forumnoteid() {
        return c_forumnoteid;
    }

    public void setC_forumnoteid(String c_forumnoteid) {
        this.c_forumnoteid = c_forumnoteid;
    }

    public String getCrmk() {
        return crmk;
    }

    public void setCrmk(String crmk) {
        this.crmk = crmk;
    }
}
