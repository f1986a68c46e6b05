package com.garrania.entity;

public class UploadPictureRequest {

}
