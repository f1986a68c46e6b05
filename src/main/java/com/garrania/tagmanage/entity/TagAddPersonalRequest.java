package com.garrania.tagmanage.entity;

public class TagAddPersonalRequest {
    public AddPersonalTag item;
    public String keywordtagid;

    public AddPersonalTag getItem() {
        return item;
    }

    public void setItem(AddPersonalTag item) {
        this.item = item;
    }


}
