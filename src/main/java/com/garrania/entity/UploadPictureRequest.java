package com.garrania.entity;

public class UploadPictureRequest {
    private String imageData;

    public void setImageData(String imageData) { this.imageData = imageData; }
}
