/*
 * Describes one entry of a floating menu: an icon resource id, optional text and its
 * FloatItemType. The constructors set the type with or without an icon; text is assigned directly,
 * and resIcon stays zero when it is not given.
 */
package com.garrania.boardfragment.bean;

public class TypeFloatItemBean {

    public int resIcon;
    public String text;
    public FloatItemType itemType;

    public TypeFloatItemBean(FloatItemType itemType) {
        this.itemType = itemType;
    }

    public TypeFloatItemBean(int resIcon, FloatItemType itemType) {
        this.resIcon = resIcon;
        this.itemType = itemType;
    }


    public enum FloatItemType{
        icon_add,
        icon_see,
        icon_video_status,
        icon_video_volume,
        icon_modify,
        icon_modify_todo_label,
        icon_delete,
        icon_more,
        text_color,
        text_style,
        text_size,
        line
    }
}
