package com.dorrilix.bean;

public class ScannerFolder {
    public String folderDir;
    public String folderName;
    public String firstItemPath;
    public int totalCount;
    public int selectedCount;
    public boolean isShowing;
}
