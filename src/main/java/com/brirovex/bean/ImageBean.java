package com.brirovex.bean;

import android.graphics.Bitmap;

public class ImageBean {
    private String imageUri;
    private String mark;
    private boolean selected;
    public Bitmap bitmap;
    public String tempImageUri;
    public String editUrl;
    public String fileName;
    public String fileSize;
    /** "video" and "file" are set where those are added; a bean made for a picture is an "img", as DragImageAdapter reads it. */
    public String type = "img";
    public int fileIconRes;
    public boolean iscopy;
    public boolean currentNow;

    public ImageBean() {}
    public ImageBean(String imageUri, boolean selected, String mark) { this.imageUri = imageUri; this.selected = selected; this.mark = mark; }

    public String getImageUri() { return imageUri; }
    public void setImageUri(String imageUri) { this.imageUri = imageUri; }
    public String getMark() { return mark; }
    public void setMark(String mark) { this.mark = mark; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
}
