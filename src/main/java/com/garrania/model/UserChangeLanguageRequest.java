package com.garrania.model;

public class UserChangeLanguageRequest {

    /**
     * The language code that is sent, in the format listed below.
     */
    public String language;

   /* display language code, e.g. "en"
    zh-CN 简体
    zh-TW 繁体
    */
}
