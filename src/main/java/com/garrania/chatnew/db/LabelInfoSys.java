/*
 * ORMLite-mapped keyword label with the same id, tag and caption columns as LabelInfo but no
 * system flag; it is a separate class and does not implement Serializable.
 */
package com.garrania.chatnew.db;

import com.j256.ormlite.field.DatabaseField;

public class LabelInfoSys{

    private static final long serialVersionUID = -5683263669912333320L;
    /**
     * Stays 0 on a new object until ORMLite fills in the generated value when the row is created.
     */
    @DatabaseField(generatedId = true) //记录 表示自增长  主键
    private int id;
    @DatabaseField
    private String keywordtagid;//关键词标识
    @DatabaseField
    private String keywordcaption;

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
