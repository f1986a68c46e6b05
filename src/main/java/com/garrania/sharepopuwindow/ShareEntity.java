package com.garrania.sharepopuwindow;

public class ShareEntity {
    private int shareIcon;
    private String shareName;
    private String icon;

    public int getShareIcon() { return shareIcon; }
    public void setShareIcon(int shareIcon) { this.shareIcon = shareIcon; }
    public String getShareName() { return shareName; }
    public void setShareName(String shareName) { this.shareName = shareName; }
    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }
}
