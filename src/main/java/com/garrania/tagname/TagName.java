package com.garrania.tagname;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.Serializable;

public class TagName implements Serializable {
    private static final long serialVersionUID = -56832622444913333L;
    private RelativeLayout rl_tag;
    private TextView tv_tagName;
    private ImageView iv_red;
    private String unread_count;

    private String tagName;

    public String getUnread_count() {
        return unread_count;
    }

    public void setUnread_count(String unread_count) {
        this.unread_count = unread_count;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public TextView getTv_tagName() {
        return tv_tagName;
    }

    public void setTv_tagName(TextView tv_tagName) {
        this.tv_tagName = tv_tagName;
    }

    public RelativeLayout getRl_tag() {
        return rl_tag;
    }

    public void setRl_tag(RelativeLayout rl_tag) {
        this.rl_tag = rl_tag;
    }

    public ImageView getIv_red() {
        return iv_red;
    }

    public void setIv_red(ImageView iv_red) {
        this.iv_red = iv_red;
    }
}
