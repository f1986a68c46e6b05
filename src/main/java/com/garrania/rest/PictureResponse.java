package com.garrania.rest;

import java.util.List;

public class PictureResponse {
    private boolean isSuccess;
    private String photoUrlPrefix;
    private String index;
    private List<PictureInfo> list;

    public boolean isSuccess() { return isSuccess; }
    public String getPhotoUrlPrefix() { return photoUrlPrefix; }
    public String getIndex() { return index; }
    public List<PictureInfo> getList() { return list; }

    public static class PictureInfo {
        private String id;
        private String ext;
        private String photoUrlSuffix;
        private String crmk;
        private int width;
        private int height;
        private boolean expired;

        public String getId() { return id; }
        public String getExt() { return ext; }
        public String getPhotoUrlSuffix() { return photoUrlSuffix; }
        public String getCrmk() { return crmk; }
        public int getWidth() { return width; }
        public int getHeight() { return height; }
        public boolean isExpired() { return expired; }
    }
}
