package com.garrania.entity;

public class UploadPictureResponse {
    private boolean isSuccess;
    private String url;

    public boolean isSuccess() { return isSuccess; }
    public String getUrl() { return url; }
}
