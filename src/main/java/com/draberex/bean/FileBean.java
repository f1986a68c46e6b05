package com.draberex.bean;

import java.io.Serializable;

public class FileBean implements Serializable {
    public String filePath;
    public String fileName;
    public String fileInfo;
    public String datetime;
    public String type;
    public String mark;
    public int icon;
    public boolean isDir;
}
