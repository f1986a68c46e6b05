/*
 * Serializable tag with an id, a caption, a type and a count. isNoTag and isManageIcon default to
 * false.
 */
package com.garrania.massemail.entity;

import java.io.Serializable;

public class MemberTag implements Serializable{

    public boolean is_in;
    public String keywordcaption;  // 名称
    public String type_id; // 类型
    public int count;
    public int keywordtagid;   // 标签ID
    public boolean isNoTag;//不在标签内
    public boolean isManageIcon;
}
