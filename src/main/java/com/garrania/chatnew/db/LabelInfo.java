/*
 * ORMLite-mapped, serializable keyword label: a database-generated integer key, a tag identifier,
 * a caption and a system flag, each read and written only through plain accessors.
 */
package com.garrania.chatnew.db;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class LabelInfo implements Serializable{

    private static final long serialVersionUID = -5683263669912332220L;
    @DatabaseField(generatedId = true) //记录 表示自增长  主键
    private int id;
    @DatabaseField
    private String keywordtagid;//关键词标识
    @DatabaseField
    private String keywordcaption;
    @DatabaseField
    private boolean issys;


    /**
     * The getter is named issys() rather than isIssys(); ORMLite reads the annotated field
     * directly by default, so the column name comes from the field, not from this method.
     */
    public boolean issys() {
        return issys;
    }

    public void setIssys(boolean issys) {
        this.issys = issys;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getKeywordtagid() {
        return keywordtagid;
    }

    public void setKeywordtagid(String keywordtagid) {
        this.keywordtagid = keywordtagid;
    }

    public String getKeywordcaption() {
        return keywordcaption;
    }

    public void setKeywordcaption(String keywordcaption) {
        this.keywordcaption = keywordcaption;
    }
}
