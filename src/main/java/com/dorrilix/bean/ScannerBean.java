package com.dorrilix.bean;

import java.io.Serializable;

public class ScannerBean implements Serializable {
    private String path;
    private String time;
    private long size;
    private boolean isChecked;

    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public long getSize() { return size; }
    public void setSize(long size) { this.size = size; }
    public boolean isChecked() { return isChecked; }
    public void setIsChecked(boolean isChecked) { this.isChecked = isChecked; }
}
