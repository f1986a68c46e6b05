package com.garrania.entity;

public class OcrToTextResponse {

}
