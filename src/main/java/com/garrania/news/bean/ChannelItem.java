package com.garrania.news.bean;

import android.widget.ImageView;
import android.widget.TextView;

public class ChannelItem {
    public int id;
    public String name;
    public int orderId;
    public int selected;
    public int theType;
    public TextView tv_tagName;
    public ImageView iv_line;

    public ChannelItem() {}
    public ChannelItem(int id, String name, int orderId, int selected) { this.id = id; this.name = name; this.orderId = orderId; this.selected = selected; }

    public int getId() { return id; }
    public String getName() { return name; }
}
