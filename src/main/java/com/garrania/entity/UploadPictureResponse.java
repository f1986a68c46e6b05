package com.garrania.entity;

public class UploadPictureResponse {

}
