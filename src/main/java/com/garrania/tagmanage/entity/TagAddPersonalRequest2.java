package com.garrania.tagmanage.entity;

public class TagAddPersonalRequest2 extends TagAddPersonalRequest{

    public int keywordtagid;
}
