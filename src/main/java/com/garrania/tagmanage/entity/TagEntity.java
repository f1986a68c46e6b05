package com.garrania.tagmanage.entity;

import com.garrania.model.GetHotKeysResult;

import java.util.List;

public class TagEntity implements Comparable<TagEntity> {
    private int type;
    private String type_name;
    private String tag_count;
    private List<GetHotKeysResult.Tag> items;

    @Override
    public int compareTo(TagEntity o) { return Integer.compare(type, o.type); }

    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getType_name() { return type_name; }
    public void setType_name(String type_name) { this.type_name = type_name; }
    public String getTag_count() { return tag_count; }
    public List<GetHotKeysResult.Tag> getItems() { return items; }
    public void setItems(List<GetHotKeysResult.Tag> items) { this.items = items; }
}
